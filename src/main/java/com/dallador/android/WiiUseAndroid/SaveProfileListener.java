/*
 * Save button handler that stores the slot's 40 key mappings as one string under
 * map_profile_<name>. Any key with no stored value falls back to WiiControllerIME.defaultMappings
 * for that slot. An existing profile of the same name is overwritten.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

final class SaveProfileListener implements OnClickListener {

    private WiiControllerIMESettings settings;
    private final Dialog dialog;
    private final int slot;
    SaveProfileListener(WiiControllerIMESettings settings, Dialog dialog, int slot){
	this.settings = settings;
	this.dialog = dialog;
	this.slot = slot;
    }
    
    @Override
	    public final void onClick(View v) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());			
		EditText name = (EditText)dialog.findViewById(R.id.MapName);
		String profileName = name.getText().toString();		
		// An empty name shows a toast and keeps the dialog open without saving.
		if(profileName.length() == 0){
		    Toast.makeText(settings, "Please enter a profile name.", Toast.LENGTH_SHORT).show();
		    return;
		}
		StringBuilder buttons = new StringBuilder();
		for(int j=0;j < 40;j++){
		    buttons.append(preferences.getString("m"+slot+"k"+j,"c"+WiiControllerIME.defaultMappings[slot][j]));
		}
		Editor editor = preferences.edit();           	 
		// Stored values look like "c12", so the joined text "c12c34..." becomes "12|34|..." after
		// the leading 'c' is dropped and every other 'c' turns into '|'. LoadProfileListener
		// splits that back into 40 codes.
		editor.putString("map_profile_" + profileName, buttons.toString().substring(1).replace('c','|'));
		editor.commit();
		dialog.dismiss();
	    }

}
