/*
 * Dialog button handler that closes the controller activity through finish, whichever button was
 * pressed.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FinishDialogListener implements OnClickListener {
	private WiiController controller;
	 FinishDialogListener(WiiController controller) {
		this.controller = controller;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		controller.finish();
    }
}
