package com.dallador.android.WiiUseAndroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;

/**
 * Button handler that asks for confirmation before developer messages stop being shown. Yes hands
 * messageId to IgnoreMessageListener, which saves it to preferences, and No closes the dialog with
 * no change.
 */
final class StopShowingMessageListener implements OnClickListener {

    private DeveloperMessageTask owner;
    private final WiiController controller;
    private final SharedPreferences preferences;
    private final long messageId;
    
    StopShowingMessageListener(DeveloperMessageTask owner, WiiController controller, SharedPreferences preferences, long messageId){
	this.owner = owner;
	this.controller = controller;
	this.preferences = preferences;
	this.messageId = messageId;
    }
    
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
	
	(new AlertDialog.Builder(controller)
	.setTitle("Are You Sure?")
	.setMessage("Are you sure? All developer's messages can be accessed from preferences at any time.")
	.setPositiveButton("Yes", new IgnoreMessageListener(this,preferences,messageId))
	.setNegativeButton("No", null)
	.create()).show();	
	
    }

}
