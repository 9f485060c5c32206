/*
 * Handler that appends each message's "s" string and a newline to the controller's log field, then
 * puts the cursor at the end.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;

final class LogHandler extends Handler {
	
	private WiiController controller;
	 LogHandler(WiiController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		Editable edt = controller.logField.getText();
		String s = msg.getData().getString("s");
		edt.append(s);
		edt.append('\n');
		// Past 10000 characters the first 5000 are dropped, so 10001 characters leave 5001. The
		// field is read again because setText replaces the Editable.
		if (edt.length()>10000) {
			controller.logField.setText(edt.toString().substring(5000));
			edt = controller.logField.getText();
		}
		Selection.setSelection(edt, edt.length());
	    Selection.setSelection(edt, edt.length());  
	}
	
}
