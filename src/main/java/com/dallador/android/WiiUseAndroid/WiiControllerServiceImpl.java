/*
 * Service-side implementation of the controller interface, acting on a shared
 * WiiControllerService. search and connect each start at most one background task, under
 * callbackLock and stateLock, and search does nothing while devices are connected. When a search
 * finishes, the client's callback calls connect. registerCallback also reloads the analog and
 * thread settings, stop waits for the controller thread, and hasInputActivity polls callbacks at
 * most once a second.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;

final class WiiControllerServiceImpl extends WiiControllerServiceStub {
	
	final WiiControllerService service;
	
	 WiiControllerServiceImpl(WiiControllerService service) {
		this.service = service;
	}

	@Override
	public final void connect() {
		synchronized (WiiControllerService.stateLock) {
			// foundCount holds the device count from the last search; failed searches are
			// clamped to 0, so with nothing found there is nothing to connect.
			if (service.foundCount == 0) {
				return;
			}
			// While a connect thread is still running the call does nothing, so repeated taps
			// start only one connect.
			if (service.connectThread != null && service.connectThread.isAlive()) {
				return;
			}
			service.connectThread = new Thread(new ServiceConnectTask(this));
			service.connectThread.start();
		}
	}

	@Override
	public final void registerCallback(IWiiControllerCallback cb) {
		synchronized(service.callbacks) {
	        // Duplicates are skipped, so registering the same callback twice leaves one entry that
	        // gets one set of calls.
	        if(!service.callbacks.contains(cb)) {
	        	service.callbacks.add(cb);
	        }
        }
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
		// Each axis flag is true only for the stored value "a". A missing value falls back to "d",
		// which gives false, like any other value.
		service.nunchukXPulse = "a".equals(prefs.getString("nchmode", "d"));
		service.nunchukYPulse = "a".equals(prefs.getString("ncvmode", "d"));
		service.classicLeftXPulse = "a".equals(prefs.getString("cclhmode", "d"));
		service.classicLeftYPulse = "a".equals(prefs.getString("cclvmode", "d"));
		service.classicRightXPulse = "a".equals(prefs.getString("ccrhmode", "d"));
		service.classicRightYPulse = "a".equals(prefs.getString("ccrvmode", "d"));
		// The integer percentage becomes a fraction, so the default 50 gives 0.5.
		service.threshold = prefs.getInt("asthreshold", 50)/100f;
		service.highPriority = prefs.getBoolean("highthreadpriority", true);
		service.verbose = prefs.getBoolean("debugmode", false);
	}

	@Override
	public final void stop() {
	   // startControllerThread runs only after a nonzero count, so with zero there is no thread to
	   // stop.
	   if (service.connectedCount == 0) {
			return;
		}
		// The flag is set first, then join blocks until the controller thread has ended.
		service.stopRequested = true;
		try {
			service.controllerThread.join();
			
		} catch (InterruptedException e) {
		}
		catch (NullPointerException e) {
			
		}
	}

	@Override
	public final void unregisterCallback(IWiiControllerCallback cb) {
		synchronized(service.callbacks) {
        	service.callbacks.remove(cb);
        }
	}

	@Override
	public final void search() {
		synchronized (WiiControllerService.callbackLock) {
			if (service.connectedCount > 0) {
				return;
			}
			if (service.scanThread != null && service.scanThread.isAlive()) {
				return;
			}
			service.scanThread = new Thread(new ServiceSearchTask(this));
			service.scanThread.start();
		}
	}
	
	@Override
	public final int getConnectedCount() {
		return service.connectedCount;
	}
	
	@Override
	public final boolean hasInputActivity() throws RemoteException {
		// Results are cached for one second, so calls at t=0 and t=400 ms scan the callbacks only
		// once. Math.abs also catches a clock that moves backwards.
		if (Math.abs(System.currentTimeMillis() - service.lastTimestamp) < 1000) {
			return service.active;
		}
		service.lastTimestamp = System.currentTimeMillis();
		synchronized (service.callbacks) {
			IWiiControllerCallback cb;
			for (int i = 0; i < service.callbacks.size(); i++) {
				cb = service.callbacks.get(i);
				try {
					// The first callback reporting a positive count marks activity and ends the scan.
					if (cb.getListenerCount() > 0) {
						service.active = true;
						return true;
					}
				} catch (RemoteException e) {
					service.callbacks.remove(i--);
				}
			}
		}
		service.active = false;
		return false;
	}

}
