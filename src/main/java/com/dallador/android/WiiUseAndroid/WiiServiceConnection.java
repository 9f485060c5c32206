/*
 * Binding callback for the input method. On connect it stores the service interface in
 * ime.service, marks every button as released, registers ime.callback, and loads settings. On
 * disconnect it clears ime.service.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

final class WiiServiceConnection implements ServiceConnection {
	private WiiControllerIME ime;

    WiiServiceConnection(final WiiControllerIME ime) {
    	this.ime = ime; //allow to access our parent's context
    }

	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// this method grabs the service and initializes the state
		if (ReportGenerator.debugMode) {
			Log.v(ime.logTag, "Service bond established. Grabbing service...");
		}
		ime.service = WiiControllerServiceStub.asInterface(binder);
		if (ReportGenerator.debugMode) {
			Log.v(ime.logTag, "Initializing state...");
		}
		// -1 marks "not pressed", so a release that arrives before any recorded press is ignored
		// by ButtonEventHandler.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 40; j++) {
				ime.pressTimes [i][j] = -1;
			}
		}
		try {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Registring to callback...");
			}
			ime.service.registerCallback(ime.callback);
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Reading settings...");
			}
			// Sits in the same try as registration, so a RemoteException from registerCallback
			// also skips loading settings.
			WiiControllerIME.loadSettings(ime);
		} catch (RemoteException e) {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Oops! Fail:");
				e.printStackTrace();
			}
		}
		if (ime.highPriority) {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Setting self to high priority...");
			}
        	// Raises the priority of the thread delivering this callback, which for a
        	// ServiceConnection is the application's main thread.
        	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		}
		if (ReportGenerator.debugMode) {
			Log.v(ime.logTag, "Done.");
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		ime.service = null;
	}

}
