/*
 * Load button handler that copies a saved profile into one mapping slot. The profile string stored
 * under map_profile_<name> must split into exactly 40 key codes, each between 1 and 203. Valid
 * codes are written as slot keys, then the settings activity restarts and the IME reloads its
 * mappings.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

final class LoadProfileListener implements OnClickListener {

	private WiiControllerIMESettings settings;
	private final Spinner spinner;
	private final ArrayList<String> profiles;
	private final Dialog dialog;
	private final int slot;

	LoadProfileListener(WiiControllerIMESettings settings, Spinner spinner, ArrayList<String> profiles, Dialog dialog, int slot){
		this.settings = settings;
		this.spinner = spinner;
		this.profiles = profiles;
		this.dialog = dialog;
		this.slot = slot;
	}
	@Override
    public final void onClick(View v) {
   	 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());			
   	 int pos = spinner.getSelectedItemPosition();
   	 if(pos == -1){
   	    return;
        }
   	 String profileName = profiles.get(pos);
   	 String profile = preferences.getString("map_profile_" + profileName, "");
   	 // Splits on a literal '|'. A missing profile reads as "", which gives one element and fails
   	 // the length check.
   	 String[] keys = profile.split("\\|");
   	 if(keys.length == 40){
   		 Editor editor = preferences.edit();           		 
   		 for(int i=0;i < keys.length;i++){	    			
   			try{
   				int key = Integer.parseInt(keys[i]);
   				// Codes 1 to 203 are accepted. "0", "204" and "abc" all end up in the catch below.
   				if(key > 0 && key <= 203){	
        				// For example, slot 1, index 3 and code 29 store m1k3 = "c29".
        				editor.putString("m"+slot+"k"+i,"c"+key);
   				}else{
   					// Out-of-range codes reuse the parse-failure path, so both cases show the same
   					// toast.
   					throw new NumberFormatException();
   				}
   			}catch(NumberFormatException ne){
   				Toast toast = Toast.makeText(settings, "Invalid profile.", Toast.LENGTH_SHORT);
   				toast.show();
   				dialog.dismiss();
   				// Returning before commit drops the puts already made, so the slot keeps all its
   				// old values.
   				return;
   			}
       		}
   		editor.commit();           		 
   	   	dialog.dismiss();
   	   	// Finishing and restarting with the same intent redraws the settings screen with the new
   	   	// mappings.
   	   	settings.finish();
   	   	settings.startActivity(settings.getIntent());
   	   	WiiControllerIME.reloadMappings();
   	 }else{
   			Toast toast = Toast.makeText(settings, "Invalid profile.", Toast.LENGTH_SHORT);
   			toast.show();
   			dialog.dismiss();
   	 }			 
        }
}
