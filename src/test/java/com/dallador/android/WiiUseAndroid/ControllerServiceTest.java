/*
 * Drives WiiControllerService end to end through its binder interface. Tests set WiiCAndroid's
 * static fields (remotes found, keys held, expansions, stick values, errors, drop-outs) and wait
 * until the service's threads deliver the matching event to a TestSupport.Recorder registered as a
 * callback. Each test starts from a fresh service with one remote listed by TestSupport.remotes,
 * and polling is stopped afterwards. Events are compared as strings such as "pressed 0 27", which
 * is the remote index followed by a button number, or "connection -1 false" once no remote is
 * left.
 */
package com.dallador.android.WiiUseAndroid;

import static com.dallador.android.WiiUseAndroid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.dallador.android.WiiCAndroid;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ControllerServiceTest {

	private WiiControllerService service;
	private IWiiControllerService client;
	private final TestSupport.Recorder recorder = new TestSupport.Recorder();

	@Before
	public void setUp() throws RemoteException {
		TestSupport.remotes("00:19:1D:00:00:01");
		service = Robolectric.setupService(WiiControllerService.class);
		client = WiiControllerServiceStub.asInterface(service.onBind(null));
		client.registerCallback(recorder);
	}

	@After
	public void tearDown() throws InterruptedException {
		// WiiCAndroid's fields are static and shared, so polling is ended before the next test
		// changes them.
		TestSupport.stopPolling(service);
	}

	// Connects the remote and waits until the poller has polled it.
	private void connectOne(IWiiControllerService through) throws RemoteException {
		through.search();
		// connect needs a finished search. A search that found nothing leaves connectThread null,
		// as searchErrorsLeaveNothingToConnect shows.
		waitFor(() -> recorder.has("searched"));
		through.connect();
		// A non-null last buffer for remote 0 means the poller has read that remote at least once.
		waitFor(() -> WiiCAndroid.getLastBuffer(0) != null);
	}

	private void press(int[] keys, int bits, String event) {
		// The poller picks up the new mask on a later pass, so the helper waits for the event
		// instead of checking at once.
		keys[0] = bits;
		waitFor(() -> recorder.has(event));
	}

	@Test
	public void connectsAndReportsEachKindOfButton() throws RemoteException {
		connectOne(client);
		assertTrue(recorder.has("Found 1 wiimote(s)."));
		assertTrue(recorder.has("Connected to 1 wiimotes."));
		assertEquals(8, WiiCAndroid.leds[3]);
		assertEquals(1, client.getConnectedCount());
		// Worked mapping: bit 0x0008 of the core keys is button 0 of remote 0, and setting the
		// mask back to 0 releases it.
		press(WiiCAndroid.coreKeys, 0x0008, "pressed 0 0");
		press(WiiCAndroid.coreKeys, 0, "released 0 0");
		// Expansion 1 brings in the nunchuk keys, where 0x0002 is button 27. Expansion 2 brings in
		// the classic keys, where 0x8000 is button 25.
		WiiCAndroid.expansion[0] = 1;
		waitFor(() -> recorder.has("expansion 0 1"));
		press(WiiCAndroid.nunchukKeys, 0x0002, "pressed 0 27");
		press(WiiCAndroid.nunchukKeys, 0, "released 0 27");
		WiiCAndroid.expansion[0] = 2;
		waitFor(() -> recorder.has("expansion 0 2"));
		press(WiiCAndroid.classicKeys, 0x8000, "pressed 0 25");
		press(WiiCAndroid.classicKeys, 0, "released 0 25");
	}

	@Test
	public void unpluggingTheNunchukReleasesItsStickButtons() throws RemoteException {
		connectOne(client);
		WiiCAndroid.expansion[0] = 1;
		// Stick axis 1 at 0.9 is past the default 50% threshold, so that stick acts as button 28.
		WiiCAndroid.sticks[0][1] = 0.9f;
		waitFor(() -> recorder.has("pressed 0 28"));
		WiiCAndroid.expansion[0] = 0;
		waitFor(() -> recorder.has("expansion 0 0"));
		// Unplugging the expansion has to release the stick button it held, otherwise button 28
		// would stay down for clients.
		assertTrue(recorder.has("released 0 28"));
	}

	@Test
	public void stickThresholdAndPulseModes() throws RemoteException {
		connectOne(client);
		WiiCAndroid.expansion[0] = 2;
		// With the classic expansion and the default 50% threshold, axis 4 at 0.6 gives button 39,
		// while axis 2 at -0.4 falls short, so 34 stays unpressed.
		WiiCAndroid.sticks[0][2] = -0.4f;
		WiiCAndroid.sticks[0][4] = 0.6f;
		waitFor(() -> recorder.has("pressed 0 39"));
		assertFalse(recorder.has("pressed 0 34"));
		WiiControllerIMESettings settings = Robolectric.buildActivity(WiiControllerIMESettings.class).setup().get();
		EditTextPreference threshold = (EditTextPreference) settings.findPreference("asthreshold");
		// 101 is refused and the stored int stays 50. 30 is stored and shown as "30%" in the
		// summary.
		for (String percent : new String[] {"101", "30"}) {
			threshold.performClick(settings.getPreferenceScreen());
			threshold.getEditText().setText(percent);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs whatever the dialog click posted before the stored value
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(percent.equals("30") ? 30 : 50, PreferenceManager.getDefaultSharedPreferences(service).getInt("asthreshold", 50));
		}
		assertEquals("30%", threshold.getSummary());
		// The test re-registers the recorder after changing a preference and then expects the new
		// setting to apply. Here -0.4 passes the 30% threshold and button 34 is pressed.
		client.registerCallback(recorder);
		waitFor(() -> recorder.has("pressed 0 34"));
		// After the cclhmode change, button 34 is released although axis 2 is unchanged, while
		// button 39 stays held.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putString("cclhmode", "a").commit();
		client.registerCallback(recorder);
		waitFor(() -> recorder.has("released 0 34"));
		assertFalse(recorder.has("released 0 39"));
	}

	@Test
	public void searchErrorsLeaveNothingToConnect() throws RemoteException {
		String[] messages = {"There appears to be no bluetooth on this android device. Please use an android device that has bluetooth.",
				"Bluetooth is turned off. Please turn it on.", "Cannot search for devices. Try rebooting."};
		// Exactly one error flag is true in each pass: 0 means no Bluetooth, 1 means Bluetooth
		// off, 2 means the search fails. Each is matched to messages[error].
		for (int error = 0; error < 3; error++) {
			WiiCAndroid.noBluetooth = error == 0;
			WiiCAndroid.bluetoothOff = error == 1;
			WiiCAndroid.searchFails = error == 2;
			recorder.events.clear();
			client.search();
			// Waiting for the scan thread to end as well as for "searched" makes sure the search
			// has fully finished before connect is tried.
			waitFor(() -> recorder.has("searched") && !service.scanThread.isAlive());
			assertTrue(recorder.has(messages[error]));
			client.connect();
			// A failed search leaves nothing found, so connect starts no connect thread.
			assertEquals(null, service.connectThread);
		}
	}

	@Test
	public void connectErrorIsReportedWithItsText() throws RemoteException {
		WiiCAndroid.connectError = -3;
		WiiCAndroid.connectErrorText = "Page timeout";
		client.search();
		waitFor(() -> recorder.has("searched"));
		client.connect();
		waitFor(() -> recorder.has("result -3"));
		assertEquals("Page timeout", WiiControllerService.statusMessage);
		assertTrue(recorder.has("An error occurred. Last error: Page timeout"));
		assertEquals(null, service.controllerThread);
	}

	@Test
	public void droppedRemoteIsReportedThenPollingStops() throws RemoteException {
		connectOne(client);
		WiiCAndroid.dropReason = "Link lost";
		WiiCAndroid.dropOut[0] = true;
		waitFor(() -> recorder.has("Stopped."));
		// The drop reason is quoted in the message, and the remote is numbered from 1 there
		// ("Wiimote 1") but from 0 in the connection event.
		assertTrue(recorder.has("Wiimote 1 disconnected. Reason: Link lost"));
		assertTrue(recorder.has("connection 0 false"));
		// -1 in a connection event follows the last remote going away, after which polling stops
		// and the count is 0.
		assertTrue(recorder.has("connection -1 false"));
		assertEquals(0, client.getConnectedCount());
	}

	@Test
	public void stopEndsPolling() throws RemoteException {
		connectOne(client);
		client.stop();
		// Checked straight after stop without waiting, so these messages and the end of the
		// controller thread are expected by the time stop returns.
		assertTrue(recorder.has("Stopping the polling process..."));
		assertTrue(recorder.has("Stopped."));
		assertTrue(recorder.has("connection -1 false"));
		assertFalse(service.controllerThread.isAlive());
	}

	@Test
	public void deadCallbackIsDropped() throws RemoteException {
		TestSupport.Recorder dead = new TestSupport.Recorder();
		// With dead set, the recorder fails deliveries. After the search event goes out, the
		// service no longer holds it but keeps the live recorder.
		dead.dead = true;
		client.registerCallback(dead);
		client.search();
		waitFor(() -> recorder.has("searched"));
		assertFalse(service.callbacks.contains(dead));
		assertTrue(service.callbacks.contains(recorder));
	}

	@Test
	public void debugModeDumpsTheRawReport() throws RemoteException {
		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("debugmode", true).commit();
		// Registered again after the preference change, as in the threshold test, so that
		// debugmode takes effect.
		client.registerCallback(recorder);
		connectOne(client);
		// In debug mode the raw report is also sent as text, and its last group, 0008, is the core
		// key mask just set.
		press(WiiCAndroid.coreKeys, 0x0008, "0000 0000  0000 0000  0000 0000  0030 0008");
	}

	@Test
	public void proxiesRoundTripThroughTheirStubs() throws RemoteException {
		// Each callback call travels through the proxy and its stub to the recorder, and must
		// arrive in call order with its arguments intact.
		IWiiControllerCallback callback = new WiiControllerServiceCallbackProxy(recorder);
		recorder.listenerCount = 3;
		callback.onButtonPressed(1, 7);
		callback.onButtonReleased(2, 8);
		callback.onConnectionChanged(3, true);
		callback.onExpansionChanged(1, 2);
		callback.onConnectResult(-4);
		callback.onConnected();
		callback.onSearchComplete();
		callback.onMessage("hi");
		assertEquals(List.of("pressed 1 7", "released 2 8", "connection 3 true", "expansion 1 2", "result -4", "connected", "searched", "hi"),
				recorder.copy());
		// getListenerCount returns the count the recorder reports, here 3, through the same round
		// trip.
		assertEquals(3, callback.getListenerCount());
		// WiiControllerServiceProxy over the service's own binder sends every call as a
		// transaction, so the parcel layout of both sides is exercised.
		IWiiControllerService remote = new WiiControllerServiceProxy(service.onBind(null));
		remote.unregisterCallback(recorder);
		assertFalse(service.callbacks.contains(recorder));
		remote.registerCallback(recorder);
		recorder.events.clear();
		connectOne(remote);
		// With lastTimestamp cleared and the recorder still reporting 3 listeners, the service
		// answers that there is input activity.
		service.lastTimestamp = 0;
		assertTrue(remote.hasInputActivity());
		assertEquals(1, remote.getConnectedCount());
		remote.stop();
		// stop has brought the count to 0 by the time it returns.
		assertEquals(0, remote.getConnectedCount());
	}
}
