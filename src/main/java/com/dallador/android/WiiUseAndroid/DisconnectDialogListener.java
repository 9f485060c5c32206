/*
 * Dialog button handler that asks the bound service client to stop. It does nothing when the
 * controller has no client, and it drops any RemoteException.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.RemoteException;

final class DisconnectDialogListener implements OnClickListener {
	
	private WiiController controller;
	
	 DisconnectDialogListener(WiiController controller) {
		this.controller = controller;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
		if (controller.client != null) {
			try {
				controller.client.stop();
			} catch (RemoteException e) {
				return;
			}
		}
	}
}
