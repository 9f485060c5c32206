/*
 * Keeps the controller's client field in step with the binding. It holds the binder's interface on
 * connect and becomes null on disconnect, which DisconnectDialogListener checks before calling
 * stop.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class WiiControllerServiceConnection implements ServiceConnection {
	
	private WiiController controller;

	 WiiControllerServiceConnection(WiiController controller) {
		this.controller = controller;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
        controller.client = WiiControllerServiceStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		controller.client = null;
	}

}
