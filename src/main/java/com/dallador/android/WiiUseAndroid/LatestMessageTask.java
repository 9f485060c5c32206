/*
 * Runnable that fetches the latest developer message, records it in preferences and in
 * ReportGenerator.pendingMessage, then calls showDeveloperMessage. An empty result clears the
 * stored id and the pending text. A non-empty result sets both from elements 0 and 1. A failed
 * fetch falls back to the last saved text, but only when a saved id above zero exists.
 * messagesPending is set only when the fetch returned a list.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;

final class LatestMessageTask implements Runnable {
        
        
        private final SharedPreferences preferences;
        private final WiiController controller;
       
        LatestMessageTask(SharedPreferences preferences, WiiController controller){
		
    	    this.preferences = preferences;
    	    this.controller = controller;
        }

	@Override
	public final void run() {
	    ArrayList<String> devMessages = ReportGenerator.fetchMessages("latest");
	    boolean failed = false;
	    if(devMessages == null){ 
		ReportGenerator.pendingMessage = null;
		failed = true;
	    }else{
		
		if(devMessages.size() == 0){
			if(ReportGenerator.debugMode)Log.v("WiimoteController", "No new developer messages at this time.");
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.remove("lastdevmessageid");
		    editor.commit();
		    ReportGenerator.pendingMessage = null;
		    
		}else{
		    // Expects element 0 to be a numeric id and element 1 the text. A non-numeric id or a
		    // one-element list throws here.
		    long devmessageid = Long.parseLong(devMessages.get(0));
		    long lastdevmessageid = preferences.getLong("lastdevmessageid", 0);
		    ReportGenerator.pendingMessage = devMessages.get(1);
		    if(ReportGenerator.debugMode)Log.v("WiimoteController", "Latest developer message: "+ReportGenerator.pendingMessage);
		    Editor editor = preferences.edit();
		    if(lastdevmessageid != devmessageid){
			editor.putLong("lastdevmessageid", devmessageid);
		    }
		    // The text is rewritten even when the id is unchanged, so the offline fallback always
		    // holds the newest text.
		    editor.putString("lastdevmessage", ReportGenerator.pendingMessage);
		    editor.commit();			    
		    
		}
		ReportGenerator.messagesPending = true;

	    }
	    if(failed){
		// An empty fetch earlier removed lastdevmessageid, so a later failure reads 0 here and
		// pendingMessage stays null.
		if(preferences.getLong("lastdevmessageid", 0) > 0){//prior message
		    ReportGenerator.pendingMessage = preferences.getString("lastdevmessage", "<message not found>");
		    if(ReportGenerator.debugMode)Log.v("WiimoteController", "Latest offline dev message: "+ReportGenerator.pendingMessage);
		}
	    }
	    ReportGenerator.showDeveloperMessage(controller);
	}

}
