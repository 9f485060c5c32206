/*
 * Runnable that fetches all developer messages, passes the resulting text to
 * DevMessages.showMessage and then dismisses the progress dialog.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.ProgressDialog;

import java.util.ArrayList;

final class DevMessagesFetcher implements Runnable {
	private DevMessages messages;
	private final ProgressDialog dialog;
	DevMessagesFetcher(DevMessages messages,ProgressDialog dialog){
	    this.messages = messages;
	    this.dialog = dialog;
	}
	@Override
	public final void run() {

	    ArrayList<String> devMessages = ReportGenerator.fetchMessages("all");
	    // A null list means the fetch failed, which is reported as a connection or server error.
	    if(devMessages == null){ 
		    messages.showMessage("An error occurred while trying to get developer messages. There might be an issue with your device's internet connection or with the remote server responsible for serving developer messages.\n\nCheck your internet connection and try again.");
		    
		    
	    }else{	    	
		    if(devMessages.size() != 0){
			    StringBuilder text = new StringBuilder();	
			    // The loop starts at index 1, so element 0 never appears and a one-element list
			    // yields empty text. Every later message is followed by a blank line.
			    for(int i=1;i < devMessages.size();i++){
			    	text.append(devMessages.get(i)+"\n\n");
			    }
			    messages.showMessage(text.toString());
		    }else{
		    	messages.showMessage("No developer messages.");
		    }
	    }
	    dialog.dismiss();

	}
}
