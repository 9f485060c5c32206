/*
 * Robolectric tests of the main WiiController screen, run against a bound WiiControllerService,
 * simulated remotes and a local report server whose address goes through the wiicontroller.server
 * property. Each test opens the screen and waits until its client is bound. It then clicks views
 * or alert buttons and polls the log field, since connecting and polling run on worker threads.
 * Static state is reset before each test, and tearDown stops any poller so that no thread outlives
 * its test.
 */
package com.dallador.android.WiiUseAndroid;

import static com.dallador.android.WiiUseAndroid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.dallador.android.WiiCAndroid;

import devsite.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WiiControllerTest {

	private ReportServer server;
	private WiiControllerService service;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = new ReportServer();
		// Set before the service binds, so the app talks to this local server.
		System.setProperty("wiicontroller.server", server.address());
		TestSupport.remotes("00:19:1D:00:00:01");
		service = TestSupport.bindControllerService();
		prefs = PreferenceManager.getDefaultSharedPreferences(service);
		// These are static, so they are cleared here to keep a previous test's values from
		// carrying over.
		WiiController.started = false;
		WiiController.lastConnectResult = 0;
	}

	@After
	public void tearDown() throws InterruptedException {
		// Joins the connect thread and stops the poller before the server goes away.
		TestSupport.stopPolling(service);
		server.stop();
	}

	private WiiController open() {
		WiiController screen = Robolectric.buildActivity(WiiController.class).setup().get();
		// Binding completes on the main looper, so the screen isn't usable until client is set.
		waitFor(() -> screen.client != null);
		return screen;
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForLine(WiiController screen, String line) {
		// The trailing newline makes this match a whole log line.
		waitFor(() -> screen.logField.getText().toString().contains(line + "\n"));
	}

	@Test
	public void eulaOnFirstStart() {
		WiiController screen = open();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		screen = open();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("License", shadowOf(eula).getTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		// Accepting stores 8 under displayEULA, the value the other tests preset to skip the
		// license.
		assertEquals(8, prefs.getInt("displayEULA", 0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != eula);
		click(DialogInterface.BUTTON_POSITIVE);
		// A second dialog follows, and its positive button opens the system input-method settings.
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		ShadowAlertDialog.reset();
		open();
		// Once the license is accepted, a new screen skips it and shows the input-method dialog.
		assertEquals("Input method", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void connectLogsTheChainAndButtonsThenDisconnects() {
		prefs.edit().putInt("displayEULA", 8).commit();
		WiiController screen = open();
		screen.findViewById(R.id.connect).performClick();
		waitForLine(screen, "Connected to 1 wiimotes.");
		assertTrue(screen.logField.getText().toString().contains("Found 1 wiimote(s).\n"));
		// Bit 0x0008 on remote 0 is logged as button 0 of WM1 once the poller sees it.
		WiiCAndroid.coreKeys[0] = 0x0008;
		waitForLine(screen, "Pressed button WM1->0");
		WiiCAndroid.coreKeys[0] = 0;
		waitForLine(screen, "Released button WM1->0");
		screen.findViewById(R.id.disconnect).performClick();
		// Disconnecting asks for confirmation first.
		click(DialogInterface.BUTTON_POSITIVE);
		waitForLine(screen, "Stopped.");
	}

	@Test
	public void manualAddressesConnectThroughDialog1003() {
		// A ticked manual address makes connect ask through a dialog first; the address is in
		// range, so the connection succeeds.
		prefs.edit().putInt("displayEULA", 8).putBoolean("manualmac2", true).putString("manualmac2value", "00:19:1D:00:00:01").commit();
		WiiController screen = open();
		screen.findViewById(R.id.connect).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		waitForLine(screen, "Connected to 1 wiimotes.");
		assertTrue(screen.logField.getText().toString().contains("Using manual addresses...\n"));
	}

	@Test
	public void logKeepsItsLastPart() {
		prefs.edit().putInt("displayEULA", 8).commit();
		WiiController screen = open();
		// Enough long lines to pass the 10,000-character cap, so the oldest must be dropped.
		for (int i = 0; i < 250; i++) {
			screen.postStatus("line " + i + " ..............................................");
		}
		shadowOf(Looper.getMainLooper()).idle();
		String log = screen.logField.getText().toString();
		assertTrue(log.length() <= 10000 && log.endsWith("line 249 ..............................................\n"));
		assertFalse(log.contains("line 1 "));
	}
}
