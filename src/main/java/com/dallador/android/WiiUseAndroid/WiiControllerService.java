/*
 * Android service that holds the controller connection. It hands out a binder built around itself,
 * keeps a list of internal callbacks that receive status messages, and owns the polling thread.
 * Its package-visible fields hold settings, counts and flags that the poller and the binder
 * implementation can reach, since both are built with a reference to this service. Destroying the
 * service asks the poller to stop and waits for it to end.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

public class WiiControllerService extends Service {

	boolean active = false;
	long lastTimestamp = 0;
	static public String statusMessage = null;
	
	ArrayList<IWiiControllerCallback> callbacks = new ArrayList<IWiiControllerCallback>();
	static final Object callbackLock = new Object();
	static final Object threadLock = new Object();
	static final Object stateLock = new Object();
	
	final void broadcastMessage(String message) {
		// Each message is logged at error level as well as sent to every callback.
		Log.e("WiiController Service",message);
		synchronized(callbacks) {
			for (int i = 0; i < callbacks.size(); i++) {
				try {
					callbacks.get(i).onMessage(message);					
				}
				catch (RemoteException e) {
					// A callback that throws RemoteException is removed, and the index steps back
					// so the callback that shifts into its place is still reached.
					callbacks.remove(i);
					i--;
				}
			}
		}
	}
	
	Thread controllerThread = null;
	Thread scanThread = null;
	Thread connectThread = null;
	
	boolean stopRequested = false;
	int foundCount = 0;
	int connectedCount = 0;
	boolean nunchukXPulse = false;
	boolean nunchukYPulse = false;
	boolean classicLeftXPulse = false;
	boolean classicLeftYPulse = false;
	boolean classicRightXPulse = false;
	boolean classicRightYPulse = false;
	float threshold = 0.5f;
	boolean highPriority = true;
	boolean verbose = false;
	private final WiiControllerServiceStub binder;

	// Starts the controller thread unless it is already running.
	static void startControllerThread(WiiControllerService service) {
		// Holding callbackLock makes the alive check and the start a single step, so two callers
		// cannot both start a thread.
		synchronized(callbackLock) {
			if (service.controllerThread == null || !service.controllerThread.isAlive()) {
				// The stop flag is cleared before the new thread starts, so a stop requested
				// earlier does not carry over.
				service.stopRequested = false;
				service.controllerThread = new Thread(new ControllerPoller(service));
				// highPriority is true by default, which gives the poller Thread.MAX_PRIORITY.
				if (service.highPriority)
					service.controllerThread.setPriority(Thread.MAX_PRIORITY);
				service.controllerThread.start();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		broadcastMessage("Service got a new bond.");
		return binder;
	}
	
	@Override
	public void onCreate () {
		super.onCreate();
		broadcastMessage("Service started.");
	}
 
	@Override
	public void onDestroy() {
		stopRequested = true;
		try {
			// This blocks until the poller ends. If no thread was ever started, the null reference
			// throws NullPointerException, which is caught, and an interrupt just ends the wait.
			controllerThread.join();
		}
		catch (InterruptedException e) {}
		catch (NullPointerException e) {}
		controllerThread = null;
		broadcastMessage("Service destroyed.");
		super.onDestroy();
	}
	public WiiControllerService() {
		super();
		callbacks = new ArrayList();
		// The binder keeps a reference to this service and is returned unchanged by every onBind.
		binder = new WiiControllerServiceImpl(this);
	}
}
