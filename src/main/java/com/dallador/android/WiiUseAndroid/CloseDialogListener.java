/*
 * Click handler that dismisses the dialog passed in at construction, closing it when the bound
 * view is clicked.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class CloseDialogListener implements OnClickListener {

	private WiiControllerIMESettings settings; 
	private final Dialog dialog;
	CloseDialogListener(WiiControllerIMESettings settings, Dialog dialog){
		this.settings = settings;
		this.dialog = dialog;
	}
	
	@Override
        public final void onClick(View v) {		    	
        	dialog.dismiss();
        }
}
