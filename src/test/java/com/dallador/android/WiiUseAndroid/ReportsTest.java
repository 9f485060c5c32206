/*
 * Tests the developer-message pop-up, the DevMessages list and the problem reports against a local
 * ReportServer. Its address reaches the app through the wiicontroller.server system property. Each
 * check runs only after settle has joined the workers and drained the main looper. ReportGenerator
 * and WiiController keep the state these tests depend on in statics, so setUp and open reset them
 * before each screen is opened.
 */
package com.dallador.android.WiiUseAndroid;

import static com.dallador.android.WiiUseAndroid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dallador.android.WiiCAndroid;

import devsite.ReportServer;

import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	/**
	 * Prefix of every developer-message pop-up. popups keeps only the dialogs that start with it.
	 */
	private static final String POSTED = "A message from the developer posted on ";
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ReportServer server;
	private String address;
	private WiiControllerService service;

	@Before
	public void setUp() throws Exception {
		server = new ReportServer();
		address = server.address();
		System.setProperty("wiicontroller.server", address);
		// Static fields carry over between tests, so they are reset here.
		ReportGenerator.messagesPending = false;
		ReportGenerator.pendingMessage = null;
		WiiController.lastConnectResult = 0;
		WiiController.started = false;
		service = TestSupport.bindControllerService();
		prefs.edit().putInt("displayEULA", 8).commit();
	}

	@After
	public void tearDown() throws InterruptedException {
		server.stop();
		TestSupport.stopPolling(service);
	}

	// Joins the app's low-priority workers (latest-message fetch, report), then runs the main looper.
	private static void settle() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getPriority() == Thread.MIN_PRIORITY) {
				// Each worker gets up to 5 seconds. A thread still running after that is left
				// behind, and the test goes on.
				t.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WiiController open() throws InterruptedException {
		ReportGenerator.messagesPending = false;
		WiiController screen = Robolectric.buildActivity(WiiController.class).setup().get();
		settle();
		return screen;
	}

	// The developer-message pop-ups shown so far, one a line.
	private static String popups() {
		StringBuilder sb = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs that are not AlertDialogs contribute an empty message, which the prefix
			// check then skips.
			String m = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
			sb.append(m.startsWith(POSTED) ? m + "|" : "");
		}
		return sb.toString();
	}

	private static String devMessages() {
		TextView text = Robolectric.buildActivity(DevMessages.class).setup().get().findViewById(R.id.dev_messages);
		// The latest dialog just after creation is taken to be the progress dialog. The wait ends
		// once text has arrived and that dialog is gone.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> text.length() > 0 && !progress.isShowing());
		return text.getText().toString();
	}

	private static String entry(long time, String text) {
		// Expected text for one message: the id as a local-time date, a colon, a newline, then the
		// text.
		return new Date(time).toLocaleString() + ":\n" + text;
	}

	@Test
	public void latestMessagePopsUpUntilIgnored() throws Exception {
		server.addMessage(5000, 1, "<all>", "Old news");
		server.addMessage(7000, 1, "<all>", "Update out");
		open();
		// Only the newest message, id 7000, pops up. The older 5000 is not shown.
		assertEquals(POSTED + entry(7000, "Update out") + "|", popups());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure?", shadowOf(sure).getTitle());
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the ignore stores the message's id, 7000.
		assertEquals(7000, prefs.getLong("lastignoreddevmessageid", 0));
		open();
		// getShownDialogs keeps the dialogs from earlier opens, so a single piece after splitting
		// means no new pop-up was added.
		assertEquals(1, popups().split("\\|").length);
		server.addMessage(9000, 1, "<all>", "Newer");
		open();
		// A message newer than the ignored id pops up again.
		assertTrue(popups().endsWith(entry(9000, "Newer") + "|"));
	}

	@Test
	public void failedFetchShowsTheStoredMessage() throws Exception {
		server.addMessage(7000, 1, "<all>", "Kept");
		open();
		String shown = popups();
		server.stop();
		open();
		assertEquals(POSTED + entry(7000, "Kept") + "|", shown);
		// With the server stopped the fetch fails, and the message kept from the first open is
		// shown a second time.
		assertEquals(shown + shown, popups());
	}

	@Test
	public void devMessagesListsThoseForThisDeviceAndVersion() {
		String model = Build.MODEL.toLowerCase();
		// Of the five, only "Second" and "First" are listed, newest first. The tags must name this
		// model or <all>, a leading '-' before the model excludes it, and the message given 0 as
		// its second argument is left out.
		server.addMessage(1000, 1, "nosuchtag|" + model, "First");
		server.addMessage(2000, 0, "<all>", "Too old");
		server.addMessage(3000, 9, "nosuchtag", "Other device");
		server.addMessage(4000, 9, "-" + model + "|<all>", "Excluded");
		server.addMessage(5000, 1, "<all>", "Second");
		assertEquals(entry(5000, "Second") + "\n\n" + entry(1000, "First") + "\n\n", devMessages());
	}

	@Test
	public void devMessagesSaysWhenThereAreNoneOrTheFetchFails() {
		assertEquals("No developer messages.", devMessages());
		String error = "An error occurred while trying to get developer messages.";
		// Appending '?' to the address makes the fetch fail while the server is still up. Stopping
		// the server makes it fail too, and both give the same error text.
		System.setProperty("wiicontroller.server", address + "?");
		assertTrue(devMessages().startsWith(error));
		System.setProperty("wiicontroller.server", address);
		server.stop();
		assertTrue(devMessages().startsWith(error));
	}

	@Test
	public void connectErrorAndFirstReleaseReportUntilNotNeeded() throws Exception {
		TestSupport.remotes("00:19:1D:00:00:01");
		// The first connect fails with -3. The single report it sends is checked by joining
		// manufacturer, model, device, app version 1, status -3 and the message text.
		WiiCAndroid.connectError = -3;
		WiiCAndroid.connectErrorText = "Page timeout";
		WiiController screen = open();
		screen.findViewById(R.id.connect).performClick();
		waitFor(() -> server.reports.size() == 1);
		waitFor(() -> screen.logField.getText().toString().contains("An error occurred. Last error: Page timeout\n"));
		Map<String, String> r = server.reports.get(0);
		assertEquals(Build.MANUFACTURER + Build.MODEL + Build.DEVICE + "1-3Page timeout",
				r.get("manufacturer") + r.get("model") + r.get("device") + r.get("appversion") + r.get("status") + r.get("message"));
		assertTrue(r.get("bluetoothconfig").startsWith("l0f"));
		WiiCAndroid.connectError = 0;
		screen.findViewById(R.id.connect).performClick();
		// After a successful connect, pressing and releasing button 0 of remote 0 leads to a
		// second report with status 0 and sets reportingDone to 1.
		WiiCAndroid.coreKeys[0] = 8;
		waitFor(() -> screen.logField.getText().toString().contains("Pressed button WM1"));
		WiiCAndroid.coreKeys[0] = 0;
		waitFor(() -> prefs.getInt("reportingDone", -1) == 1);
		assertEquals("0", server.reports.get(1).get("status"));
		// Once reportingDone is set, a further sendReport posts nothing, so the server still holds
		// two reports.
		ReportGenerator.sendReport(app, 0, "");
		settle();
		assertEquals(2, server.reports.size());
	}
}
