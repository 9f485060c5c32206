/*
 * Puts the given text into the dev_messages TextView of DevMessages and turns email and web
 * addresses into links. It changes views, so it must run on the UI thread.
 */
package com.dallador.android.WiiUseAndroid;

import android.text.util.Linkify;
import android.widget.TextView;

final class ShowMessageRunnable implements Runnable {

	private DevMessages messages;
	private final String text;
	ShowMessageRunnable(DevMessages messages, String text){
	    this.messages = messages;
	    this.text = text;
	}
	    
	@Override
	public final void run() {
	    TextView tx = (TextView)messages.findViewById(R.id.dev_messages);
	    tx.setText(text);
	    Linkify.addLinks(tx, (Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS));		       
	}

}
