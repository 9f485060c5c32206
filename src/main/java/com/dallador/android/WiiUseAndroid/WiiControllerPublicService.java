package com.dallador.android.WiiUseAndroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Service for other apps: it follows the controller service through PublicServiceCallbackRelay,
 * answers their queries from the state kept here and sends events to their listeners.
 */
public class WiiControllerPublicService extends Service {

	IWiiControllerService wiiService = null;
	IWiiControllerCallback callback = new PublicServiceCallbackRelay(this);
	boolean running = false;
	boolean connected = false;
	boolean reportAxisChanges = false;
	ArrayList<WiiControllerPublicListener> listeners = new ArrayList<WiiControllerPublicListener>();
	boolean[][] buttonStates = new boolean[4][40];
	// Per remote: nunchuk or classic left stick x, y, classic right stick x, y.
	double[][] axisValues = new double[4][4];
	int[] expansionTypes = new int[4];
	private final PublicServiceConnection connection = new PublicServiceConnection(this);
	private final WiiControllerPublicServiceImpl binder = new WiiControllerPublicServiceImpl(this);

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		bindService(new Intent(this, WiiControllerService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (wiiService != null) {
			try {
				wiiService.unregisterCallback(callback);
			} catch (RemoteException e) {}
		}
		unbindService(connection);
		running = false;
		super.onDestroy();
	}
}
