package com.dallador.android.WiiUseAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.dallador.android.WiiCAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the device's part (the controller service's binder registered for
 * bindService), simulated remotes, waiting on worker threads, and a callback that records events.
 */
final class TestSupport {

	static WiiControllerService bindControllerService() {
		Application app = RuntimeEnvironment.getApplication();
		WiiControllerService service = Robolectric.setupService(WiiControllerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WiiControllerService.class), service.onBind(null));
		return service;
	}

	// Remotes in range at these addresses, in a quiet state.
	static void remotes(String... addresses) {
		WiiCAndroid.inRange = addresses;
		WiiCAndroid.noBluetooth = WiiCAndroid.bluetoothOff = WiiCAndroid.searchFails = false;
		WiiCAndroid.connectError = 0;
		WiiCAndroid.dropReason = null;
		for (int i = 0; i < 4; i++) {
			WiiCAndroid.coreKeys[i] = WiiCAndroid.nunchukKeys[i] = WiiCAndroid.classicKeys[i] = 0;
			WiiCAndroid.expansion[i] = WiiCAndroid.expansionId[i] = 0;
			WiiCAndroid.dropOut[i] = false;
			Arrays.fill(WiiCAndroid.sticks[i], 0);
		}
	}

	// Ends a poller a test left running, also one whose start would clear the first request.
	static void stopPolling(WiiControllerService service) throws InterruptedException {
		if (service.connectThread != null) {
			service.connectThread.join();
		}
		Thread thread = service.controllerThread;
		while (thread != null && thread.isAlive()) {
			service.stopRequested = true;
			thread.join(100);
		}
	}

	// Runs the main looper until the condition holds, for at most 20 s.
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static final class Recorder extends WiiControllerServiceCallbackStub {
		final List<String> events = new ArrayList<String>();
		int listenerCount = 0;
		boolean dead = false;

		synchronized boolean has(String event) {
			return events.contains(event);
		}

		synchronized List<String> copy() {
			return new ArrayList<String>(events);
		}

		// A dead recorder throws, as a callback whose process is gone.
		private synchronized void add(String event) throws RemoteException {
			if (dead) {
				throw new DeadObjectException();
			}
			events.add(event);
		}

		public void onConnectionChanged(int wiimote, boolean connected) throws RemoteException { add("connection " + wiimote + " " + connected); }
		public void onButtonReleased(int wiimote, int button) throws RemoteException { add("released " + wiimote + " " + button); }
		public void onButtonPressed(int wiimote, int button) throws RemoteException { add("pressed " + wiimote + " " + button); }
		public void onAnalogInput(int wiimote, int inputType, double value) throws RemoteException {}
		public void onConnectResult(int connected) throws RemoteException { add("result " + connected); }
		public void onConnected() throws RemoteException { add("connected"); }
		public void onSearchComplete() throws RemoteException { add("searched"); }
		public void onExpansionChanged(int wiimote, int expansion) throws RemoteException { add("expansion " + wiimote + " " + expansion); }
		public void onMessage(String message) throws RemoteException { add(message); }
		public int getListenerCount() throws RemoteException { return listenerCount; }
	}
}
