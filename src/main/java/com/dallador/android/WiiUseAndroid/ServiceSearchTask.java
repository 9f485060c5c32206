/*
 * Runs a device search on its own thread after resetting the native state. If any of manualmac1 to
 * manualmac4 is on, it loads the manual addresses from preferences; otherwise it runs discovery.
 * The count goes into foundCount. The counts -1, -2 and -3 each get their own broadcast text and
 * are then clamped to 0, so connect() finds nothing to connect. Finally each callback gets
 * onSearchComplete.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.dallador.android.WiiCAndroid;

final class ServiceSearchTask implements Runnable {
	
	private WiiControllerServiceImpl owner;

	 ServiceSearchTask(WiiControllerServiceImpl owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.service.broadcastMessage("");
		owner.service.broadcastMessage("Initializing...");
		WiiCAndroid.resetState();
		int i;
		boolean manual = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner
				.service.getApplicationContext());
		for (i = 1; i <= 4; i++) {
			if (prefs.getBoolean("manualmac" + i, false)) {
				manual = true;
				break;
			}
		}
		if (manual) {
			owner.service.broadcastMessage("Using manual addresses...");
			owner.service.foundCount = WiiCAndroid.loadManualAddresses(prefs);
		}

		else {
			owner.service.broadcastMessage("Searching...");
			owner.service.foundCount = WiiCAndroid.discoverDevices();
		}
		switch (owner.service.foundCount) {
		case -1:
			// Ten empty broadcasts come before each error text.
			for (i = 0; i < 10; i++) {
				owner.service.broadcastMessage("");
			}
			owner.service
					.broadcastMessage("There appears to be no bluetooth on this android device. Please use an android device that has bluetooth.");
			break;
		case -2:
			for (i = 0; i < 10; i++) {
				owner.service.broadcastMessage("");
			}
			owner.service
					.broadcastMessage("Bluetooth is turned off. Please turn it on.");
			break;
		case -3:
			for (i = 0; i < 10; i++) {
				owner.service.broadcastMessage("");
			}
			owner.service
					.broadcastMessage("Cannot search for devices. Try rebooting.");
			owner.service
					.broadcastMessage("If this app worked before, try waiting for a while or disable and reenable bluetooth.");
			break;
		default:
			owner.service.broadcastMessage("Found "
					+ owner.service.foundCount + " wiimote(s).");
			break;
		}
		// Clamping keeps foundCount non-negative, and connect() returns early on 0.
		if (owner.service.foundCount < 0) {
			owner.service.foundCount = 0;
		}

		synchronized (owner.service.callbacks) {
			IWiiControllerCallback cb;
			// Removing a failing callback and decrementing i keeps the scan on the entry that
			// shifted into its slot.
			for (i = 0; i < owner.service.callbacks.size(); i++) {
				cb = owner.service.callbacks.get(i);
				try {
					cb.onSearchComplete();
				} catch (RemoteException e) {
					owner.service.callbacks.remove(i--);
				}
			}
		}
		synchronized (WiiControllerService.callbackLock) {
		}
	}

}
