/*
 * Tests WiiControllerIME against a WiiControllerService with two remotes. Key events the IME sends
 * are captured from a wrapped input connection as "action keyCode scanCode" strings. A recorder
 * registered on the IME's service binder marks when each remote event has been delivered. Picker
 * replaces the InputMethodManager shadow so that requests to show the input method picker are
 * counted.
 */
package com.dallador.android.WiiUseAndroid;

import static com.dallador.android.WiiUseAndroid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;

import com.dallador.android.WiiCAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImeTest.Picker.class)
public class ImeTest {

	// Counts picker requests (the stock shadow does not record them).
	@Implements(InputMethodManager.class)
	public static class Picker extends ShadowInputMethodManager {
		/**
		 * Read by the test thread after waitFor, and volatile so that a write made on another
		 * thread is seen.
		 */
		static volatile int shown;

		@Implementation
		protected void showInputMethodPicker() {
			shown++;
		}
	}

	private final List<String> keys = new ArrayList<String>();
	private final TestSupport.Recorder recorder = new TestSupport.Recorder();
	private WiiControllerService service;
	private WiiControllerIME ime;

	@Before
	public void setUp() throws Exception {
		// Static state, reset so that each test starts from the same values.
		WiiControllerIME.rereadOnRelease = false;
		Picker.shown = 0;
		service = TestSupport.bindControllerService();
		TestSupport.remotes("00:19:1D:00:00:01", "00:19:1D:00:00:02");
		ime = Robolectric.setupService(WiiControllerIME.class);
		// ime.service may still be null when setupService returns, so the test waits for it.
		waitFor(() -> ime.service != null);
		((InputMethod) ime.onCreateInputMethodInterface()).bindInput(new InputBinding(new InputConnectionWrapper(null, false) {
			public boolean sendKeyEvent(KeyEvent e) {
				synchronized (keys) {
					// Action 0 is ACTION_DOWN and 1 is ACTION_UP, so "0 96 40" is a press of key
					// code 96 (KEYCODE_BUTTON_A) with scan code 40.
					keys.add(e.getAction() + " " + e.getKeyCode() + " " + e.getScanCode());
				}
				return true;
			}
		}, null, 0, 0));
		// Registered after the IME's callback: an event it records has reached the IME.
		ime.service.registerCallback(recorder);
		ime.service.search();
		waitFor(() -> recorder.has("searched"));
		ime.service.connect();
		// A non-null controller thread means polling has started. The tests change coreKeys[1],
		// the second remote's mask.
		waitFor(() -> service.controllerThread != null);
	}

	@After
	public void tearDown() throws InterruptedException {
		TestSupport.stopPolling(service);
	}

	private void keys(int bits, String event) {
		WiiCAndroid.coreKeys[1] = bits;
		waitFor(() -> recorder.has(event));
	}

	private void assertKeys(String... expected) {
		synchronized (keys) {
			assertEquals(Arrays.asList(expected), keys);
		}
	}

	@Test
	public void sendsMappedKeysAndRereadsChangedMappingsOnRelease() {
		// 0x0008 is button 0 (key 96, scan 40). 0x000C adds button 1 (key 97, scan 41) while
		// button 0 stays held.
		keys(0x0008, "pressed 1 0");
		keys(0x000C, "pressed 1 1");
		// After the reread, remote 1's button 0 sends key code 50 and keeps scan code 40, as the
		// last two expected entries show.
		PreferenceManager.getDefaultSharedPreferences(ime).edit().putString("m1k0", "c50").putString("m1k1", "c51").commit();
		WiiControllerIME.reloadMappings();
		// Releasing A rereads the mappings and first releases the held B with its old code.
		keys(0x0004, "released 1 0");
		recorder.events.clear();
		// Button 1 was already released with its old code during the reread, so releasing it now
		// sends no key.
		keys(0, "released 1 1");
		keys(0x0008, "pressed 1 0");
		keys(0, "released 1 0");
		assertKeys("0 96 40", "0 97 41", "1 96 40", "1 97 41", "0 50 40", "1 50 40");
		assertEquals(false, WiiControllerIME.rereadOnRelease);
	}

	@Test
	public void ignoresPressesWhileAPublicClientIsActive() {
		// With lastTimestamp cleared and the recorder reporting one listener, the presses still
		// reach the recorder but the IME sends no keys.
		recorder.listenerCount = 1;
		service.lastTimestamp = 0;
		keys(0x0008, "pressed 1 0");
		keys(0, "released 1 0");
		assertKeys();
		recorder.listenerCount = 0;
		service.lastTimestamp = 0;
		recorder.events.clear();
		keys(0x0008, "pressed 1 0");
		assertKeys("0 96 40");
	}

	@Test
	public void showsThePickerOnlyWhenTheLastRemoteDrops() {
		WiiCAndroid.dropOut[0] = true;
		waitFor(() -> recorder.has("connection 0 false"));
		// One remote is still connected, so there is no picker yet. The drop of the last remote,
		// reported as connection -1, brings it up once.
		assertEquals(0, Picker.shown);
		WiiCAndroid.dropOut[1] = true;
		waitFor(() -> recorder.has("connection -1 false"));
		assertEquals(1, Picker.shown);
	}
}
