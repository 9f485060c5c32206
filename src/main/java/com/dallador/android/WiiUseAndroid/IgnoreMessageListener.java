/*
 * Yes handler of the stop-showing confirmation that stores messageId under lastignoreddevmessageid
 * in the given preferences.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

final class IgnoreMessageListener implements OnClickListener {

    private StopShowingMessageListener owner;
    private final SharedPreferences preferences;
    private final long messageId;
    
    IgnoreMessageListener(StopShowingMessageListener owner, SharedPreferences preferences, long messageId){
	this.owner = owner;
	this.preferences = preferences;
	this.messageId = messageId;
    }
    
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
	
	Editor editor = preferences.edit();
	// Only one id is kept, and each confirmation overwrites the previous one.
	editor.putLong("lastignoreddevmessageid", messageId);
	editor.commit();							
	
    }

}
