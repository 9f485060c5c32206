/*
 * Selection listener for the profile spinner that controls the MapName field read by
 * SaveProfileListener. Position 0 shows an empty, visible field for a new name. Any other position
 * puts that profile's name into the field and hides it, so saving overwrites the existing profile.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;

import java.util.ArrayList;

final class ProfileSpinnerListener implements OnItemSelectedListener {

	private WiiControllerIMESettings settings;
	private final Dialog dialog;
	private final ArrayList<String> items;
	ProfileSpinnerListener(WiiControllerIMESettings settings, Dialog dialog, ArrayList<String> items){
		this.settings = settings;
		this.dialog = dialog;
		this.items = items;

        }
	
	@Override
        public final void onItemSelected(AdapterView parent, View view, int pos, long id) {

        	EditText name = (EditText)dialog.findViewById(R.id.MapName);
        					
                if(pos == 0){
                	name.setText("");
                	name.setVisibility(View.VISIBLE);
                }else{
                	// items must match spinner positions, with index 0 being the new-profile
                	// entry.
                	name.setText(items.get(pos));
                	name.setVisibility(View.GONE);
                }
        	
            }

	/**
	 * When nothing is selected, the name field is left as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView arg0) {
	    
	}
	

        
    }
