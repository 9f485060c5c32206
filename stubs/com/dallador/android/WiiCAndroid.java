/*
 * STAND-IN for the native Wiimote/Bluetooth library (a device layer, not rebuilt here). It
 * simulates the remotes that a test, a try or the launcher sets up through these public fields:
 *   inRange                   the addresses of the remotes in range
 *   noBluetooth, bluetoothOff, searchFails   a device without Bluetooth, with it off, a failing search
 *   connectError, connectErrorText           a negative code that connectAll returns, with its text
 *   coreKeys, nunchukKeys, classicKeys       each connected remote's key bitmasks
 *   expansion, expansionId    each remote's expansion type (0 none, 1 nunchuk, 2 classic, -1 unknown)
 *                             and its code
 *   sticks                    per remote: nunchuk x, y, classic left x, y, classic right x, y
 *   dropOut, dropReason       a remote that drops out at the next poll, and its reason (null: none)
 * and keeps what it was told in leds and rumble. Remote i is the i-th one connected.
 */
package com.dallador.android;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public final class WiiCAndroid {

	public static volatile String[] inRange = new String[0];
	public static volatile boolean noBluetooth, bluetoothOff, searchFails;
	public static volatile int connectError;
	public static volatile String connectErrorText = "";
	public static final int[] coreKeys = new int[4], nunchukKeys = new int[4], classicKeys = new int[4];
	public static final int[] expansion = new int[4], expansionId = new int[4];
	public static final float[][] sticks = new float[4][6];
	public static final boolean[] dropOut = new boolean[4];
	public static volatile String dropReason;
	public static final int[] leds = new int[4];
	public static final boolean[] rumble = new boolean[4];

	// What the poller saw last: core keys, expansion type, classic keys and nunchuk keys.
	public static final int[] lastKeys = new int[4], lastExpansionTypes = new int[4], lastClassicKeys = new int[4], lastNunchukKeys = new int[4];

	private static final ArrayList<String> targets = new ArrayList<String>();
	private static final String[] connected = new String[4];
	private static final String[] lastSeen = new String[4];
	private static final byte[][] lastBuffers = new byte[4][];
	private static String lastError = "";

	public static synchronized void resetState() {
		for (int i = 0; i < 4; i++) {
			lastKeys[i] = lastExpansionTypes[i] = lastClassicKeys[i] = lastNunchukKeys[i] = 0;
			connected[i] = lastSeen[i] = null;
			lastBuffers[i] = null;
		}
		targets.clear();
		lastError = "";
	}

	public static synchronized int discoverDevices() {
		if (noBluetooth) {
			return -1;
		}
		if (bluetoothOff) {
			return -2;
		}
		if (searchFails) {
			return -3;
		}
		targets.clear();
		for (String address : inRange) {
			if (targets.size() < 4) {
				targets.add(address);
			}
		}
		return targets.size();
	}

	public static synchronized int loadManualAddresses(SharedPreferences prefs) {
		targets.clear();
		for (int i = 1; i <= 4; i++) {
			String address = prefs.getString("manualmac" + i + "value", "");
			if (prefs.getBoolean("manualmac" + i, false) && address.length() > 0) {
				targets.add(address);
			}
		}
		return targets.size();
	}

	public static synchronized int connectAll() {
		if (connectError < 0) {
			lastError = connectErrorText;
			return connectError;
		}
		for (int i = 0; i < targets.size(); i++) {
			if (!Arrays.asList(inRange).contains(targets.get(i))) {
				lastError = "No answer from " + targets.get(i);
				return -1;
			}
			connected[i] = targets.get(i);
		}
		return targets.size();
	}

	public static synchronized void disconnectAll() {
		for (int i = 0; i < 4; i++) {
			connected[i] = lastSeen[i] = null;
		}
	}

	public static synchronized void setLeds(int remote, int mask) {
		leds[remote] = mask;
	}

	public static synchronized void setRumble(int remote, boolean on) {
		rumble[remote] = on && connected[remote] != null;
	}

	/**
	 * A bitmask of the connected remotes whose state changed since the last poll, -n when remote n
	 * dropped out, -(n+4) when it dropped out with a reason, -0x100 when none is left.
	 */
	public static synchronized int poll() {
		int changed = 0;
		boolean any = false;
		for (int i = 0; i < 4; i++) {
			if (connected[i] == null) {
				continue;
			}
			if (dropOut[i]) {
				dropOut[i] = false;
				connected[i] = lastSeen[i] = null;
				if (dropReason == null) {
					return -(i + 1);
				}
				lastError = dropReason;
				return -(i + 5);
			}
			any = true;
			String state = coreKeys[i] + " " + nunchukKeys[i] + " " + classicKeys[i] + " " + expansion[i] + Arrays.toString(sticks[i]);
			if (!state.equals(lastSeen[i])) {
				lastSeen[i] = state;
				changed |= 1 << i;
				// A core-buttons report (0x30), or one with the expansion's keys after them (0x32).
				int keys = expansion[i] == 1 ? nunchukKeys[i] : classicKeys[i];
				lastBuffers[i] = expansion[i] > 0
						? new byte[] {0x32, (byte) (coreKeys[i] >> 8), (byte) coreKeys[i], (byte) (keys >> 8), (byte) keys}
						: new byte[] {0x30, (byte) (coreKeys[i] >> 8), (byte) coreKeys[i]};
			}
		}
		return any ? changed : -0x100;
	}

	public static synchronized int getAllKeys(int remote) {
		return coreKeys[remote];
	}

	public static synchronized int getAllNunchukKeys(int remote) {
		return nunchukKeys[remote];
	}

	public static synchronized int getAllClassicKeys(int remote) {
		return classicKeys[remote];
	}

	public static synchronized int getExpansionType(int remote) {
		return expansion[remote];
	}

	public static synchronized int getExpansionCode(int remote) {
		return expansionId[remote];
	}

	public static synchronized byte[] getLastBuffer(int remote) {
		return lastBuffers[remote];
	}

	public static synchronized byte[] getLastError() {
		return lastError.getBytes();
	}

	public static synchronized float getNunchukStickPositionX(int remote) {
		return sticks[remote][0];
	}

	public static synchronized float getNunchukStickPositionY(int remote) {
		return sticks[remote][1];
	}

	public static synchronized float getClassicLStickPositionX(int remote) {
		return sticks[remote][2];
	}

	public static synchronized float getClassicLStickPositionY(int remote) {
		return sticks[remote][3];
	}

	public static synchronized float getClassicRStickPositionX(int remote) {
		return sticks[remote][4];
	}

	public static synchronized float getClassicRStickPositionY(int remote) {
		return sticks[remote][5];
	}
}
