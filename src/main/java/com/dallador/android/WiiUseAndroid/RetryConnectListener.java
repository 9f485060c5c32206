/*
 * Dialog button handler that asks the controller to connect again; a RemoteException is printed
 * and otherwise ignored.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.RemoteException;

final class RetryConnectListener implements OnClickListener {

	private WiiController controller;

	RetryConnectListener(WiiController controller){
	    this.controller = controller;
	}
	@Override
		    
        public final void onClick(DialogInterface dialog, int whichButton) {
            try {
				controller.connect();
			} catch (RemoteException e) {				
				e.printStackTrace();
			}
        }
}
