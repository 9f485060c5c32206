/*
 * Turns button callbacks from the controller service into key events for whatever input connection
 * the input method currently has. A press stores its uptime in ime.pressTimes[slot][button] and
 * sends ACTION_DOWN. A release sends ACTION_UP with that stored time as the down time, then resets
 * the entry to -1. The key code comes from the per-slot ime.keyCodes table, indexed through
 * WiiControllerIME.keyMap. A release can also trigger a settings reload, and losing the last
 * controller brings up the input method picker.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

final class ButtonEventHandler extends WiiControllerServiceCallbackStub {
	private WiiControllerIME ime;

    ButtonEventHandler(final WiiControllerIME ime) {
     this.ime = ime;
    }

	@Override
	public final void onMessage(String message) {
    }

	@Override
	public final void onConnected() {
	}

	@Override
	public final void onSearchComplete() {
	}

	@Override
	public final void onConnectResult(int result) {
	}

	@Override
	public final void onButtonPressed(int slotId, int buttonId) throws RemoteException {
		if (ReportGenerator.debugMode) {
			Log.v(ime.logTag, "Button pressed event");
		}
		// When the service reports input activity, the press is dropped before pressTimes is
		// written, so the matching release finds no positive time for that button.
		if (ime.service.hasInputActivity()) {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Public client. Ignoring the event");
			}  
			return;
		}
		ime.pressTimes [slotId][buttonId] = SystemClock.uptimeMillis();
		if (ReportGenerator.debugMode) {
			Log.v(ime.logTag, "Handling this event");
		}
		final InputConnection ic = ime.getCurrentInputConnection();
		if (ic != null) {
			// The scan code keeps buttons on different slots apart, since each slot has 40
			// buttons: slot 2, button 5 gives 5 + 2*40 = 85.
			ic.sendKeyEvent(new KeyEvent(ime.pressTimes [slotId][buttonId], ime.pressTimes [slotId][buttonId],
					KeyEvent.ACTION_DOWN,
					ime.keyCodes [slotId][WiiControllerIME.keyMap [buttonId]],
					0, 0, 0, buttonId + slotId * 40,
					KeyEvent.FLAG_SOFT_KEYBOARD));
		} else {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "IC is null. Noone to send this event to!");
			}
		}
	}

	@Override
	public final void onButtonReleased(int slotId, int buttonId) {
		if (ReportGenerator.debugMode) {
			Log.v(ime.logTag, "Button released event");
		}
		// Only a press that was recorded (positive uptime) gets an up event, so the down and up
		// events sent always pair.
		if (ime.pressTimes [slotId][buttonId] > 0) {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Handling this event");
			}
			final InputConnection ic = ime.getCurrentInputConnection();
			if (ic != null) {
				ic.sendKeyEvent(new KeyEvent(ime.pressTimes [slotId][buttonId], SystemClock.uptimeMillis(),
						KeyEvent.ACTION_UP,
						ime.keyCodes [slotId][WiiControllerIME.keyMap [buttonId]],
						0, 0, 0, buttonId + slotId * 40,
						KeyEvent.FLAG_SOFT_KEYBOARD));
			} else {
				if (ReportGenerator.debugMode) {
					Log.v(ime.logTag, "IC is null. Noone to send this event to!");
				}
			}
		} else {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Should not handle this event");
			}
		}
		// Resetting to -1 makes a duplicate release of the same button fall into the "should not
		// handle" branch.
		ime.pressTimes [slotId][buttonId] = -1;
		if (WiiControllerIME.rereadOnRelease) {
			if (ReportGenerator.debugMode) {
				Log.v(ime.logTag, "Rereading settings...");
			}
			WiiControllerIME.clearReloadRequest();
			// Before settings are reloaded, each still-held button on the 4 slots × 40 buttons is
			// released through this same method, so no key stays down across the change of key
			// codes.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 40; j++) {
					if (ime.pressTimes [i][j] > 0) {
						onButtonReleased(i, j);
					}
				}
			}
			WiiControllerIME.loadSettings(ime);
		}
	}

	@Override
	public final void onAnalogInput(int controllerId, int inputId, double value) {
	}

	@Override
	public final void onConnectionChanged(int wiiId, boolean value) throws RemoteException {
		// The picker opens only once no controller is connected.
		if (ime.service.getConnectedCount() > 0) {
			return;
		}
		WiiControllerIME.showImePicker(ime);
	}

	@Override
	public final void onExpansionChanged(int wiiId, int expId) {
	}

	@Override
	public final int getListenerCount() {
		return 0;
	}
}
