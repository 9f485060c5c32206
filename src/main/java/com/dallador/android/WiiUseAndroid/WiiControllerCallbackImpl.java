/*
 * Client-side callback for the controller activity that turns service events into lines in its
 * status area. A finished search makes the client call connect, so search and connect run back to
 * back. Connect results, and a button release while WiiController.started is false, can send a
 * report when the preference wcrepenable is on, which is its default. Analog, connection-change
 * and connected events are ignored, and getListenerCount returns 0.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.dallador.android.WiiCAndroid;

final class WiiControllerCallbackImpl extends WiiControllerServiceCallbackStub {
	
	private WiiController controller;

	 WiiControllerCallbackImpl(WiiController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSearchComplete() throws RemoteException {
		// Each finished search goes straight on to connect, and the service's connect() returns
		// early when nothing was found.
		controller.client.connect();
	}

	@Override
	public final void onConnectResult(int errno) {
		// A report goes out only when the code differs from the last one seen, so a run of
		// identical failures sends one report. A null statusMessage is sent as empty text.
		if (errno != WiiController.lastConnectResult) {
			WiiController.lastConnectResult = errno;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller.getApplicationContext());
			if (sp.getBoolean("wcrepenable", true)) {
				ReportGenerator.sendReport(controller.getApplicationContext(), errno, WiiControllerService.statusMessage == null ? "" : WiiControllerService.statusMessage);
			}
		}
		controller.postStatus("");
		// Product, brand, model and the os.version property are joined and lowercased, so the
		// substring checks below ignore case.
		String model = (Build.PRODUCT + Build.BRAND + Build.MODEL + System.getProperty("os.version")).toLowerCase();
		// A build matching the excluded substring, or none of the listed ones, gets no warning.
		// The flag shown makes the compatibility-list line and a blank line follow any warning.
		if (!model.contains("cyanogen")) {
			boolean shown = false;
			if (model.contains("htc")) {
				shown = true;
				controller.postStatus("Note that this app might not work on unmodified HTC devices with Sense UI.");
			}
			if (model.contains("samsung")) {
				shown = true;
				if (model.contains("galaxy")) {
					controller.postStatus("Note that this app might not work on unmodified Samsung Galaxy devices.");
				}
				else {
					controller.postStatus("Note that this app might not work on unmodified Samsung devices.");
				}
			}
			if (model.contains("lg")) {
				shown = true;
				if (model.contains("optimus")) {
					controller.postStatus("Note that this app might not work on your LG Optimus device.");
				}
				else {
					controller.postStatus("Note that this app might not work on your device.");
				}
			}
			if (shown) {
				controller.postStatus("List of supported and unsupported devices: http://android.wiiapp.example/wiicontroller/wc-compatibility");				
				controller.postStatus("");
			}
			
		}
	}

	@Override
	public final void onButtonReleased(int index, int button) {
		controller.postStatus("Released button WM" + (index + 1) + "->" + button);
		// While WiiController.started is false, a release calls markStarted and, if reporting is
		// enabled, sends a report with code 0 and empty text.
		if (!WiiController.started) {
			WiiController.markStarted();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller.getApplicationContext());
			if (sp.getBoolean("wcrepenable", true)) {
				ReportGenerator.sendReport(controller.getApplicationContext(), 0, "");
			}			
		}
	}

	@Override
	public final void onAnalogInput(int index, int event, double value) {
		
	}

	@Override
	public final void onConnectionChanged(int index, boolean value) {
		
	}

	@Override
	public final void onMessage(String message) {
		controller.postStatus(message);
	}

	@Override
	public final void onConnected() {
		
	}

	@Override
	public final void onButtonPressed(int index, int button) {
		controller.postStatus("Pressed button WM" + (index + 1) + "->" + button);
	}

	@Override
	public final int getListenerCount() {
		// Always 0, so this client never counts as input activity in hasInputActivity.
		return 0;
	}

	@Override
	public final void onExpansionChanged(int index, int expansion) {
		// Codes are 0 for removed, 1 for nunchuk, 2 for classic controller and -1 for
		// unrecognized, and any other value posts nothing. The index is shown one-based, so index
		// 0 prints WM1.
		switch (expansion) {
		case 0:
			controller.postStatus("Extension was removed from WM" + (index + 1));
			break;
		case 1:
			controller.postStatus("Nunchuk was plugged in WM" + (index + 1));
			break;
		case 2:
			controller.postStatus("Classic controller was plugged in WM" + (index + 1));
			break;
		case -1:
		{
			// For -1 the native code chooses the message: 0 gives a retry hint, and anything else
			// is printed in hex, so 42 prints 2a.
			int code = WiiCAndroid.getExpansionCode(index);
			if (code == 0) {
				controller.postStatus("Extension in WM" + (index + 1) + " was not recognized. Try plugging in again.");
			}
			else {
				controller.postStatus("Unknown extension was plugged in WM" + (index + 1) + ". Extension code is " + Integer.toHexString(code));
			}
			break;
		}
		
		}
	}

}
