/*
 * Delete button handler for the profile dialog. It reads the selected profile name, closes the
 * dialog and shows a Yes/No confirmation. The removal itself happens in
 * DeleteProfileConfirmListener, which reaches the settings activity through this object's
 * package-visible settings field.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Spinner;

import java.util.ArrayList;

final class DeleteProfileClickListener implements OnClickListener {

    final WiiControllerIMESettings settings;
    private final Spinner spinner;
    private final ArrayList<String> profiles;
    private final Dialog dialog;
    DeleteProfileClickListener(WiiControllerIMESettings settings,Spinner spinner, ArrayList<String> profiles, Dialog dialog){
	this.settings = settings;
	this.spinner = spinner;
	this.profiles = profiles;
	this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
    	int pos = spinner.getSelectedItemPosition();
    	// -1 means the spinner has no selection; the handler returns and the dialog stays open.
    	if(pos == -1){
    	    return;
    	}
    	// Spinner positions index profiles directly, so the list must be in the same order as the
    	// spinner's items.
    	String profileName = profiles.get(pos);
    	dialog.dismiss();
    	AlertDialog confirm = new AlertDialog.Builder(settings)
    	.setTitle("Are you sure")
    	.setMessage("Are you sure you would like to delete a profile named "+profileName+"?")
    	.setPositiveButton("Yes", new DeleteProfileConfirmListener(this, profileName))
    	.setNegativeButton("No",null )
    	.create();
    	dialog.dismiss();
    	confirm.show();
    }

}
