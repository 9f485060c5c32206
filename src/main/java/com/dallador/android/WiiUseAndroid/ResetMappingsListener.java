/*
 * Confirm handler that removes stored key mappings, then restarts the settings activity and
 * reloads IME mappings. A negative slot clears slots 0 to 3, and any other slot clears only that
 * one.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

final class ResetMappingsListener implements DialogInterface.OnClickListener {

	private WiiControllerIMESettings settings;
	private final int slot;

	ResetMappingsListener(WiiControllerIMESettings settings, int slot){
		this.settings = settings;
		this.slot = slot;
	}
	@Override
	    public final void onClick(DialogInterface dialog, int whichButton) {
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());			
		Editor editor = preferences.edit();
		if(slot < 0){
			for(int i=0;i < 4;i++){
			    // j runs 0 to 40 inclusive, so 41 keys are removed per slot, one more than the 40
			    // that load and save use.
			    for(int j=0;j <= 40;j++){
					editor.remove("m"+i+"k"+j);
				}
			}
		}else{
			for(int j=0;j <= 40;j++){
				editor.remove("m"+slot+"k"+j);
			}			
		}
		editor.commit();
   	   	settings.finish();
   	   	settings.startActivity(settings.getIntent());
   	   	WiiControllerIME.reloadMappings();
	    }
}
