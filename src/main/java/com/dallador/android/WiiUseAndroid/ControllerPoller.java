/*
 * Runs a polling loop over the WiiC native layer and turns controller state into button, analog,
 * expansion and connection callbacks for every listener in the service's callback list. run() owns
 * the loop. Each pass calls WiiCAndroid.poll() and compares digital key masks for each flagged
 * controller with the last masks that WiiCAndroid keeps. It then maps stick positions to virtual
 * direction buttons for every controller whose last expansion type is 1 or 2. Every button event
 * goes through dispatchButton, which tracks pressed state per controller so listeners hear only
 * transitions. The loop ends when service.stopRequested becomes true; it then disconnects, resets
 * the service counters, notifies listeners and stops the service.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.RemoteException;

import com.dallador.android.WiiCAndroid;

import java.math.BigInteger;
import java.util.Locale;

final class ControllerPoller implements Runnable {

	/**
	 * Owner of the shared callback list, the stop flag and the settings (verbose, threshold, pulse
	 * flags) that this poller reads on every pass.
	 */
	private WiiControllerService service;
	/**
	 * Pressed state indexed as [controller][button], for 4 controllers by 40 button indices; the
	 * code here uses indices 0 to 39.
	 */
	private boolean[][] buttonStates;

	ControllerPoller(WiiControllerService service) {
		this.service = service;
		buttonStates = new boolean[4][40];
	}

	/**
	 * Sends a callback only when the requested state differs from the stored one, so calling it
	 * every pass with the same value is silent; for example, a second press of button 3 while it
	 * is already held sends nothing. The stored state is updated before listeners are notified.
	 */
	private void dispatchButton(int controller, boolean isPressed, int button) {
		if (isPressed) {
			if (buttonStates[controller][button] == false) {
				buttonStates[controller][button] = true;
				// The callback list is shared with the service, so iteration and removals happen
				// under its lock.
				synchronized (service.callbacks) {
					for (int i = 0; i < service.callbacks.size(); i++) {
						try {
							service.callbacks.get(i).onButtonPressed(controller, button);
						} catch (RemoteException re) {
							// A listener whose call throws RemoteException is dropped, and i is
							// stepped back so the entry that slides into index i is not skipped.
							service.callbacks.remove(i);
							i--;
						}
					}
				}
			}
		} else {
			if (buttonStates[controller][button]) {
				buttonStates[controller][button] = false;
				synchronized (service.callbacks) {
					for (int i = 0; i < service.callbacks.size(); i++) {
						try {
							service.callbacks.get(i).onButtonReleased(controller, button);
						} catch (RemoteException re) {
							service.callbacks.remove(i);
							i--;
						}
					}
				}
			}
		} 
	}
	
	@Override
	public final void run() {
		// Clears presses left over from an earlier run, which would otherwise block the first
		// press event after a restart.
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < buttonStates[j].length; i++) {
				buttonStates[j][i] = false;
			}
		}
		// A stop flag still true from a previous run would otherwise end this loop at once.
		service.stopRequested = false;
		// Runs 0 to 9, one step per loop pass, and sets the duty cycle for stick pulsing. At
		// deflection -0.35, -channel*10 is 3.5, so the button is held while pulsePhase is 0 to 3,
		// which is 4 of every 10 passes. At 1.0 it is always held, and at 0 it is never held.
		int pulsePhase = 0;
		while (!service.stopRequested) {
			int pollStatus = WiiCAndroid.poll();
			// A positive status is a bitmask of controllers with new data, bit i for controller i;
			// for example, 5 flags controllers 0 and 2.
			if (pollStatus > 0) {
				for (int i = 0; i < 4; i++) {
					if ((pollStatus & (0x01 << i)) != 0) {
						int curKeys = WiiCAndroid.getAllKeys(i);
						int prevKeys = WiiCAndroid.lastKeys[i];
						// Digital keys are compared only when the whole mask changed; each bit
						// that differs maps to a fixed button index from 0 to 10, and lastKeys is
						// saved afterwards.
						if (curKeys != prevKeys) {
							int bit = 0x0008;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 0); 
							}
							bit = 0x0004;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 1); 
							}
							bit = 0x0800;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 2); 
							}
							bit = 0x0400;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 3); 
							}
							bit = 0x0100;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 4); 
							}
							bit = 0x0200;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 5); 
							}
							bit = 0x1000;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 6); 
							}
							bit = 0x0010;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 7); 
							}
							bit = 0x0002;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 8); 
							}
							bit = 0x0001;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 9); 
							}
							bit = 0x0080;
							if ((curKeys & bit) != (prevKeys & bit)) {
								dispatchButton(i, (curKeys & bit) > 0, 10); 
							}
							WiiCAndroid.lastKeys[i] = curKeys;
						}
						// lastExpansionTypes is the expansion type stored at the end of this block;
						// 1 selects the nunchuk keys and 2 the classic keys.
						if (WiiCAndroid.lastExpansionTypes[i] == 2) { //Classic Controller
							// Classic Controller keys map to button indices 11 to 25 and use their
							// own last mask, lastClassicKeys.
							curKeys = WiiCAndroid.getAllClassicKeys(i);
							prevKeys = WiiCAndroid.lastClassicKeys[i];
							if (curKeys != prevKeys) {
								int bit = 0x0001;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 11);
								} 
								bit = 0x0002;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 12);
								} 
								bit = 0x0004;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 13);
								} 
								bit = 0x0008;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 14);
								} 
								bit = 0x0010;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 15);
								} 
								bit = 0x0020;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 16);
								} 
								bit = 0x0040;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 17);
								} 
								bit = 0x0080;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 18);
								}
								bit = 0x0200;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 19);
								}
								bit = 0x0400;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 20);
								}
								bit = 0x0800;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 21);
								}
								bit = 0x1000;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 22);
								}
								bit = 0x2000;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 23);
								}
								bit = 0x4000;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 24);
								}
								bit = 0x8000;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 25);
								}
								WiiCAndroid.lastClassicKeys[i] = curKeys;
							}
						} else if (WiiCAndroid.lastExpansionTypes[i] == 1) {
							// Nunchuk keys map to button indices 26 and 27 and use
							// lastNunchukKeys.
							curKeys = WiiCAndroid.getAllNunchukKeys(i);
							prevKeys = WiiCAndroid.lastNunchukKeys[i];
							if (curKeys != prevKeys) {
								int bit = 0x0001;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 26);
								} 
								bit = 0x0002;
								if ((curKeys & bit) != (prevKeys & bit)) {
									dispatchButton(i, (curKeys & bit) > 0, 27);
								} 
								WiiCAndroid.lastNunchukKeys[i] = curKeys;
							}
						}
						if (service.verbose) {
							//Dump the last raw buffer as grouped hex
							byte[] buffer = WiiCAndroid.getLastBuffer(i);
							if (buffer != null) {
								// BigInteger(1, ...) reads the bytes as an unsigned positive
								// number, so a high first bit gives no minus sign, and the format
								// pads with zeros to at least 32 hex digits.
								String text = String.format(Locale.US, "%1$032X", new BigInteger(1, buffer)).toLowerCase();
								String textbuffer = "";
								for (int j = 0; j < text.length(); j += 4) {
									textbuffer += text.substring(j, Math.min(j + 4, text.length()));
									textbuffer += " ";
								}
								text = "";
								// Joins the 5-character chunks ("aaaa ") in pairs and adds a
								// space, so 32 digits print as "aaaa bbbb  cccc dddd  ..." with a
								// double space after every two groups before trim.
								for (int j = 0; j < textbuffer.length(); j += 10) {
									text += textbuffer.substring(j, Math.min(j + 10, textbuffer.length()));
									text += " ";
								}
								service.broadcastMessage(text.trim());
							}
						}
						//Detect plug/unplug of an expansion
						int curExpType = WiiCAndroid.getExpansionType(i);
						// The expansion type is read after the key checks, so keys from a newly
						// plugged expansion are first read on the next pass that flags this
						// controller.
						if (curExpType != WiiCAndroid.lastExpansionTypes[i]) {
							// The analog block below runs only for types 1 and 2, so without this
							// release, stick buttons 28 to 31 held when the nunchuk was removed
							// would stay pressed.
							if (curExpType == 0 && WiiCAndroid.lastExpansionTypes[i] == 1) {
								dispatchButton(i, false, 28);
								dispatchButton(i, false, 29);
								dispatchButton(i, false, 30);
								dispatchButton(i, false, 31);
							}
							synchronized (service.callbacks) {
								for (int j = 0; j < service.callbacks.size(); j++) {
									try {
										service.callbacks.get(j).onExpansionChanged(i, curExpType);
									} catch (RemoteException re) {
										service.callbacks.remove(j);
										j--;
									}
								}
							}
							// Stored only after listeners are told, so the key and analog branches
							// switch to the new type from the next pass on.
							WiiCAndroid.lastExpansionTypes[i] = curExpType;
						}
					}
				}
			} else {
				// This status ends the loop on the next check of the stop flag; the analog block
				// still runs once for this pass.
				if (pollStatus == -0x100) {
					service.stopRequested = true;
				} else {
					// For -5 to -8 the message counts from 1 and the callback index from 0; for
					// example, -5 reports "Wiimote 1" and controller 0, with the text from
					// getLastError.
					if (pollStatus <= -5 && pollStatus >= -8) {
						String message = new String(WiiCAndroid.getLastError());
						service.broadcastMessage("Wiimote " + (-pollStatus - 4) + " disconnected. Reason: " + message);
						synchronized (service.callbacks) {
							for (int j = 0; j < service.callbacks.size(); j++) {
								try {
									service.callbacks.get(j).onConnectionChanged(-pollStatus - 5, false);
								} catch (RemoteException re) {
									service.callbacks.remove(j);
									j--;
								}
							}
						}
					} else if (pollStatus < 0 && pollStatus >= -4) {
						// For -1 to -4 the same numbering applies without a reason text; for
						// example, -3 reports "Wiimote 3" and controller 2.
						service.broadcastMessage("Wiimote " + -pollStatus + " disconnected.");
						synchronized (service.callbacks) {
							for (int j = 0; j < service.callbacks.size(); j++) {
								try {
									service.callbacks.get(j).onConnectionChanged(-pollStatus - 1, false);
								} catch (RemoteException re) {
									service.callbacks.remove(j);
									j--;
								}
							}
						}
					} else {
						// Reached for a status of 0 and for other negative values; it waits 1 ms
						// before the next poll. A positive status does not sleep.
						try {
							Thread.sleep(1);
						} catch (InterruptedException ie) {}
					}
				}
			}
			//Handle all the polling independent analog buttons
			for (int i = 0; i < 4; i++) {
				// Runs on every pass, whatever poll returned, using the last stored expansion
				// type, so the analog values are sent even when no new report arrived.
				if (WiiCAndroid.lastExpansionTypes[i] == 1) {
					float channel = WiiCAndroid.getNunchukStickPositionX(i);
					// In pulse mode only the side of the current sign can be held, and the
					// opposite button is always released.
					if(service.nunchukXPulse) {//Pulse the direction with a duty cycle matching the deflection
	        			if (channel < 0) {
		        			dispatchButton(i, pulsePhase < (channel * -10), 30);
		        			dispatchButton(i, false, 31);
	        			} else {
	    					dispatchButton(i, false, 30);
		        			dispatchButton(i, pulsePhase < (channel * 10), 31);
	        			}
	        		} else {
						// In threshold mode both sides are checked against the same threshold; for
						// example, with 0.5, a channel of -0.7 holds 30 and releases 31, and a
						// channel of 0.3 releases both.
						dispatchButton(i, channel < -service.threshold, 30);
						dispatchButton(i, channel > service.threshold, 31);
	        		} 
					synchronized (service.callbacks) {
						for (int j = 0; j < service.callbacks.size(); j++) {
							try {
								// Analog axis ids are 0 for X and 1 for Y here; the Classic right
								// stick uses 2 and 3.
								service.callbacks.get(j).onAnalogInput(i, 0, channel);
							} catch (RemoteException re) {
								service.callbacks.remove(j);
								j--;
							}
						}
					}
					// The Y axis maps negative to 29 and positive to 28, so the button pairs do
					// not follow the X axis order.
					channel = WiiCAndroid.getNunchukStickPositionY(i);
					if(service.nunchukYPulse) {//Pulse the direction with a duty cycle matching the deflection
	        			if (channel < 0) {
		        			dispatchButton(i, pulsePhase < (channel * -10), 29);
		        			dispatchButton(i, false, 28);
	        			} else {
	    					dispatchButton(i, false, 29);
		        			dispatchButton(i, pulsePhase < (channel * 10), 28);
	        			}
	        		} else {
        				dispatchButton(i, channel < -service.threshold, 29);
        				dispatchButton(i, channel > service.threshold, 28);
	        		} 
					synchronized (service.callbacks) {
						for (int j = 0; j < service.callbacks.size(); j++) {
							try {
								service.callbacks.get(j).onAnalogInput(i, 1, channel);
							} catch (RemoteException re) {
								service.callbacks.remove(j);
								j--;
							}
						}
					}
				} else if (WiiCAndroid.lastExpansionTypes[i] == 2) {
					// The Classic left stick maps X to 34 (negative) and 35 (positive) and Y to 33
					// and 32; the right stick maps X to 38 and 39 and Y to 37 and 36.
					float channel = WiiCAndroid.getClassicLStickPositionX(i);
					if(service.classicLeftXPulse) {//Pulse the direction with a duty cycle matching the deflection
	        			if (channel < 0) {
		        			dispatchButton(i, pulsePhase < (channel * -10), 34);
		        			dispatchButton(i, false, 35);
	        			} else {
	    					dispatchButton(i, false, 34);
		        			dispatchButton(i, pulsePhase < (channel * 10), 35);
	        			}
	        		} else {
						dispatchButton(i, channel < -service.threshold, 34);
						dispatchButton(i, channel > service.threshold, 35);
	        		} 
					synchronized (service.callbacks) {
						for (int j = 0; j < service.callbacks.size(); j++) {
							try {
								service.callbacks.get(j).onAnalogInput(i, 0, channel);
							} catch (RemoteException re) {
								service.callbacks.remove(j);
								j--;
							}
						}
					}
					channel = WiiCAndroid.getClassicLStickPositionY(i);
					if(service.classicLeftYPulse) {//Pulse the direction with a duty cycle matching the deflection
	        			if (channel < 0) {
		        			dispatchButton(i, pulsePhase < (channel * -10), 33);
		        			dispatchButton(i, false, 32);
	        			} else {
	    					dispatchButton(i, false, 33);
		        			dispatchButton(i, pulsePhase < (channel * 10), 32);
	        			}
	        		} else {
	    				dispatchButton(i, channel < -service.threshold, 33);
	    				dispatchButton(i, channel > service.threshold, 32);
	        		} 
					synchronized (service.callbacks) {
						for (int j = 0; j < service.callbacks.size(); j++) {
							try {
								service.callbacks.get(j).onAnalogInput(i, 1, channel);
							} catch (RemoteException re) {
								service.callbacks.remove(j);
								j--;
							}
						}
					}
					channel = WiiCAndroid.getClassicRStickPositionX(i);
					if(service.classicRightXPulse) {//Pulse the direction with a duty cycle matching the deflection
	        			if (channel < 0) {
		        			dispatchButton(i, pulsePhase < (channel * -10), 38);
		        			dispatchButton(i, false, 39);
	        			} else {
	    					dispatchButton(i, false, 38);
		        			dispatchButton(i, pulsePhase < (channel * 10), 39);
	        			}
	        		} else {
						dispatchButton(i, channel < -service.threshold, 38);
						dispatchButton(i, channel > service.threshold, 39);
	        		} 
					synchronized (service.callbacks) {
						for (int j = 0; j < service.callbacks.size(); j++) {
							try {
								service.callbacks.get(j).onAnalogInput(i, 2, channel);
							} catch (RemoteException re) {
								service.callbacks.remove(j);
								j--;
							}
						}
					}
					channel = WiiCAndroid.getClassicRStickPositionY(i);
					if(service.classicRightYPulse) {//Pulse the direction with a duty cycle matching the deflection
	        			if (channel < 0) {
		        			dispatchButton(i, pulsePhase < (channel * -10), 37);
		        			dispatchButton(i, false, 36);
	        			} else {
	    					dispatchButton(i, false, 37);
		        			dispatchButton(i, pulsePhase < (channel * 10), 36);
	        			}
	        		} else {
	    				dispatchButton(i, channel < -service.threshold, 37);
	    				dispatchButton(i, channel > service.threshold, 36);
	        		} 
					synchronized (service.callbacks) {
						for (int j = 0; j < service.callbacks.size(); j++) {
							try {
								service.callbacks.get(j).onAnalogInput(i, 3, channel);
							} catch (RemoteException re) {
								service.callbacks.remove(j);
								j--;
							}
						}
					}
				}
			}
			// Advances once per loop pass and wraps from 9 back to 0, so the pulse pattern repeats
			// every 10 passes.
			pulsePhase++;
			if (pulsePhase > 9) {
				pulsePhase = 0;
			}
		}
		// Shutdown runs only after the loop exits; the found and connected counts are reset after
		// all controllers are disconnected.
		service.broadcastMessage("Stopping the polling process...");
		WiiCAndroid.disconnectAll();
		service.connectedCount = 0;
		service.foundCount = 0;
		service.broadcastMessage("Stopped.");
		synchronized (service.callbacks) {
			for (int i = 0; i < service.callbacks.size(); i++) {
				try {
					// Passes -1 instead of a controller index in this final disconnect notice.
					service.callbacks.get(i).onConnectionChanged(-1, false);
				} catch (RemoteException re) {
					service.callbacks.remove(i);
					i--;
				}
			}
		}
        //Wait until any current holder releases the lock
        synchronized (WiiControllerService.threadLock) {
        }
		// Called only after the empty synchronized block has acquired and released threadLock.
		service.stopSelf();
		return;
	}
}
