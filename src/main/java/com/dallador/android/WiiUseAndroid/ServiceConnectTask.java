/*
 * Runs the connect step on its own thread, and connectAll's result becomes the service's
 * connectedCount, where a negative value means failure. On failure it broadcasts the native error
 * text, logs it to the report and passes the code to each callback's onConnectResult. On success
 * it calls onConnected on each callback. With at least one device it then sets the LEDs, checks
 * for input activity and starts the controller thread.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.dallador.android.WiiCAndroid;

/**
 * Background connect started by connect(). The result goes into connectedCount, which
 * getConnectedCount returns.
 */
final class ServiceConnectTask implements Runnable {
	
	private WiiControllerServiceImpl owner;

	 ServiceConnectTask(WiiControllerServiceImpl owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.service.broadcastMessage("Connecting...");
		owner.service.connectedCount = WiiCAndroid.connectAll();
		// A negative count is an error code. statusMessage keeps a copy of the native error text,
		// and WiiControllerCallbackImpl reads it when sending a report.
		if (owner.service.connectedCount < 0) {
			WiiControllerService.statusMessage = new String(WiiCAndroid.getLastError());
			owner.service.broadcastMessage("An error occurred. Last error: "
					+ WiiControllerService.statusMessage);
			ReportGenerator.instance.addLine("Error no "
					+ owner.service.connectedCount + " occurred while connecting. Message: "
					+ WiiControllerService.statusMessage);
			boolean manual = false;
			SharedPreferences m_prefs = PreferenceManager
					.getDefaultSharedPreferences(owner.service.getApplicationContext());
			// Same manualmac1 to manualmac4 check as the search path. With manual addresses on, an
			// extra hint about disabling unused addresses is broadcast.
			for (int i = 1; i <= 4; i++) {
				if (m_prefs.getBoolean("manualmac" + i, false)) {
					manual = true;
					break;
				}
			}
			if (manual) {
				owner.service
						.broadcastMessage("");
				owner.service
						.broadcastMessage("Note that you need to disable addresses of devices that you do not want to use right now.");

			}
			synchronized (owner.service.callbacks) {
				IWiiControllerCallback cb;
				// A callback that throws is removed and i steps back one. This way the entry that
				// shifted into slot i is not skipped.
				for (int i = 0; i < owner.service.callbacks.size(); i++) {
					cb = owner.service.callbacks.get(i);
					try {
						cb.onConnectResult(owner.service.connectedCount);
					} catch (RemoteException e) {
						owner.service.callbacks.remove(i--);
					}
				}
			}
		} else {
			owner.service.broadcastMessage("Connected to "
					+ owner.service.connectedCount + " wiimotes.");
			synchronized (owner.service.callbacks) {
				IWiiControllerCallback cb;
				for (int i = 0; i < owner.service.callbacks.size(); i++) {
					cb = owner.service.callbacks.get(i);
					try {
						cb.onConnected();
					} catch (RemoteException e) {
						owner.service.callbacks.remove(i--);
					}
				}
			}
			// A count of zero means connectAll succeeded with no devices, so no LEDs are set and
			// no thread is started.
			if (owner.service.connectedCount != 0) {
				owner.service.broadcastMessage("Setting LEDs...\n");
				// Indices 0 to 3 get masks 1, 2, 4 and 8, one bit each.
				WiiCAndroid.setLeds(0, 1);
				WiiCAndroid.setLeds(1, 2);
				WiiCAndroid.setLeds(2, 4);
				WiiCAndroid.setLeds(3, 8);
				owner.service.broadcastMessage("Done...\nPolling button data...");
				try {
					if (owner.hasInputActivity()) {
						owner.service.broadcastMessage("");
						owner.service
								.broadcastMessage("You can now press back and start using your controller"
										+ (owner.service.connectedCount > 1 ? "s."
												: "."));
						owner.service.broadcastMessage("");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Resetting foundCount makes later connect() calls return early until a new
				// search runs.
				owner.service.foundCount = 0;
				WiiControllerService.startControllerThread(owner.service);
				synchronized (WiiControllerService.stateLock) {
				}
			}
		}
	}

}
