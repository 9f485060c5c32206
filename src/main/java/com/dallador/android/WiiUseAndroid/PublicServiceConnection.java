/*
 * Links a WiiControllerPublicService to the controller service. On connect it stores the interface
 * and registers the public callback, and it calls onConnected at once if devices are already
 * connected. On disconnect it reports a connection change of -1 and false to the callback, then
 * clears the stored interface.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class PublicServiceConnection implements ServiceConnection {
	private WiiControllerPublicService service;

	PublicServiceConnection(WiiControllerPublicService service) {
		this.service = service;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder _service) {
		service.wiiService = WiiControllerServiceStub.asInterface(_service);
		try {
			service.wiiService.registerCallback(service.callback);
			int connectedCount = service.wiiService.getConnectedCount();
			if (connectedCount > 0) {
				service.callback.onConnected();
			}
		} catch (RemoteException e) {
			
		}
    }

   @Override
    public final void onServiceDisconnected(ComponentName className) {
	   try {
		service.callback.onConnectionChanged(-1, false);
	} catch (RemoteException e) {
		// If the callback throws here, the public service is marked as no longer running.
		service.running = false;
	}
    	try {
			service.wiiService.registerCallback(service.callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	   service.wiiService = null;
    }

}
