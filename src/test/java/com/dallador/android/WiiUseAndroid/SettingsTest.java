/*
 * Robolectric tests of the IME settings screen. Each test builds the activity, clicks its
 * preferences and dialog buttons, idles the main looper so posted work runs, then checks the
 * default shared preferences, summaries, toasts and started activities. Key mappings are stored as
 * m<remote-1>k<slot> with values c<keycode>, and profiles as map_profile_<name> holding keycodes
 * joined by |. Clearing a remote, resetting all or loading a profile finishes the screen and
 * starts a new one, which restarted() follows by reopening with that intent.
 */
package com.dallador.android.WiiUseAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private WiiControllerIMESettings settings;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The flag is static, so a value left by an earlier test would make the checks on it pass
		// or fail wrongly.
		WiiControllerIME.rereadOnRelease = false;
		open(null);
	}

	private void open(Intent intent) {
		// A null intent gives a plain launch, while restarted() passes the intent the old screen
		// started, so the reopened screen is the app's own replacement.
		settings = Robolectric.buildActivity(WiiControllerIMESettings.class, intent).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(settings);
	}

	private static void idle() {
		// Runs what the clicks posted to the main looper, so dialogs and preference writes exist
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(Preference p) {
		p.performClick(settings.getPreferenceScreen());
		idle();
	}

	private void click(String key) {
		click(settings.findPreference(key));
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	// Item i (0 profiles, 1 clear, 2 refresh) of remote n's screen; opens a dialog for 0.
	private Dialog item(int n, int i) {
		// n counts remotes from 1: item(1, …) acts on the m0 keys and item(2, …) on the m1 keys,
		// as the profile test shows. The remote's screen is child n+1 of the mappings category.
		click(((PreferenceScreen) ((PreferenceCategory) settings.findPreference("mappings")).getPreference(n + 1)).getPreference(i));
		return ShadowDialog.getLatestDialog();
	}

	private Dialog profile(int n, int pos) {
		Dialog d = item(n, 0);
		((Spinner) d.findViewById(R.id.ProfileList)).setSelection(pos);
		// Position 0 of the list is not a profile: with one profile saved, position 1 selects it.
		idle();
		return d;
	}

	private String summary(String key) {
		return settings.findPreference(key).getSummary().toString();
	}

	// The key's name as the app shows it (Robolectric has no names: the number).
	private static String key(int code) {
		return KeyEvent.keyCodeToString(code).replace("KEYCODE_", "");
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void restarted() {
		// A restart both finishes this screen and sets rereadOnRelease, and the next started
		// activity is its replacement.
		assertTrue(settings.isFinishing() && WiiControllerIME.rereadOnRelease);
		open(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void changingAMappingStoresItAndRenewsSharedSummaries() {
		// By default both remotes' first slots share a key, so m1k0 lists WM1 A as a sharer.
		assertTrue(summary("m1k0").contains("WM1 A,"));
		click("m0k0");
		// Item 96 of the key list is stored as c97.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(96);
		idle();
		assertEquals("c97", prefs.getString("m0k0", ""));
		// Keycode 97 is also WM1 B's, so the summary lists it as shared.
		assertTrue(summary("m0k0").startsWith(key(97) + " (also on WM1 B, "));
		assertTrue(summary("m1k1").contains("WM1 A,"));
		// WM1 A now shares its key with m1k1 rather than m1k0, so the other remote's summaries
		// were rebuilt too, not only the changed one.
		assertFalse(summary("m1k0").contains("WM1 A,"));
		assertTrue(WiiControllerIME.rereadOnRelease);
	}

	@Test
	public void refreshClearOneAndResetAll() {
		// Three slots on different remotes get keycode 62, so refresh, clear and reset each have
		// something to change.
		prefs.edit().putString("m0k0", "c62").putString("m1k0", "c62").putString("m3k39", "c62").commit();
		item(1, 2);
		// Refresh picks up values written straight to the preferences behind the screen.
		assertEquals(key(62), summary("m0k0"));
		item(1, 1);
		yes();
		// Clearing remote 1 removes only its own keys, and remote 2's m1k0 keeps its value.
		assertFalse(prefs.contains("m0k0"));
		assertEquals("c62", prefs.getString("m1k0", ""));
		restarted();
		// After the restart, the cleared slot shows its default keycode 96, which other slots
		// share.
		assertTrue(summary("m0k0").startsWith(key(96) + " (also"));
		// Cleared so that the second restarted() proves that reset-all sets the flag by itself.
		WiiControllerIME.rereadOnRelease = false;
		click("resetmappings");
		yes();
		// Reset-all removes every remote's mappings, up to slot 39 of the fourth.
		assertFalse(prefs.contains("m1k0") || prefs.contains("m3k39"));
		restarted();
	}

	@Test
	public void profileIsSavedLoadedIntoAnotherRemoteAndDeleted() {
		// Slot 5 of remote 1 gets 62, so the saved profile differs from the defaults at a known
		// place.
		prefs.edit().putString("m0k5", "c62").commit();
		Dialog d = item(1, 0);
		((EditText) d.findViewById(R.id.MapName)).setText("p");
		click(d, R.id.ProfileSave);
		// The profile lists remote 1's keycodes in slot order, so 62 comes sixth, as slot 5.
		assertTrue(prefs.getString("map_profile_p", "").startsWith("96|97|19|20|21|62|108|"));
		// Loads the profile into remote 2; profiles are stored once for all remotes.
		click(profile(2, 1), R.id.ProfileLoad);
		assertEquals("c62", prefs.getString("m1k5", ""));
		restarted();
		// Remote 2's slot 5 now shares keycode 62 with slot 5 of remote 1, which is shown as WM1
		// Right.
		assertTrue(summary("m1k5").startsWith(key(62) + " (also on WM1 Right)"));
		click(profile(1, 1), R.id.ProfileDelete);
		yes();
		assertFalse(prefs.contains("map_profile_p"));
	}

	@Test
	public void badProfilesAndAnEmptyNameAreRefused() {
		// One profile is too short, and the other has forty fields but must still be refused on
		// load.
		prefs.edit().putString("map_profile_a", "1|2").putString("map_profile_b", "5|".repeat(39) + "204").commit();
		click(item(1, 0), R.id.ProfileSave);
		assertEquals("Please enter a profile name.", ShadowToast.getTextOfLatestToast());
		for (int pos = 1; pos <= 2; pos++) {
			// Clears the earlier toast, so each load's own message is the one checked.
			ShadowToast.reset();
			click(profile(2, pos), R.id.ProfileLoad);
			assertEquals("Invalid profile.", ShadowToast.getTextOfLatestToast());
		}
		// Nothing was added, deleted or loaded: both profiles remain, remote 2 keeps its default
		// and no restart happened.
		assertEquals(2, prefs.getAll().keySet().stream().filter(k -> k.startsWith("map_profile_")).count());
		assertEquals("c96", prefs.getString("m1k0", ""));
		assertFalse(settings.isFinishing() || WiiControllerIME.rereadOnRelease);
	}

	@Test
	public void validAddressIsStoredWithColonsAndShown() {
		click("manualmac2");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.manual_mac_address)).setText("0a-1B 2c:3D_4e:5F");
		// Mixed case and the separators -, space, _ and : are all accepted.
		click(d, R.id.manual_mac_confirm);
		// The address is stored upper-cased with colons.
		assertEquals("0A:1B:2C:3D:4E:5F", prefs.getString("manualmac2value", ""));
		assertEquals("Set to 0A:1B:2C:3D:4E:5F", summary("manualmac2"));
		assertTrue(((CheckBoxPreference) settings.findPreference("manualmac2")).isChecked() && !d.isShowing());
		// A fresh screen rebuilds the summary from the stored value.
		open(null);
		assertEquals("Set to 0A:1B:2C:3D:4E:5F", summary("manualmac2"));
	}

	@Test
	public void invalidAddressIsRefusedAndClearOrCancelUntick() {
		CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("manualmac1");
		click(box);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.manual_mac_address)).setText("0A:1B:2C:3D:4E:5G");
		// G is not hex, so confirming shows an Error alert, stores nothing and leaves the dialog
		// open with the box still ticked.
		click(d, R.id.manual_mac_confirm);
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(prefs.contains("manualmac1value"));
		assertTrue(d.isShowing() && box.isChecked());
		click(d, R.id.manual_mac_clear);
		assertFalse(box.isChecked() || d.isShowing());
		// Ticking the box again reopens the dialog, and cancelling it unticks the box just as
		// Clear does.
		click(box);
		assertTrue(box.isChecked());
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertFalse(box.isChecked());
	}

	@Test
	public void helperItemsOpenTheirDialogsAndScreens() {
		String[] keys = {"imeselect", "imeusage", "imeback"};
		String[] titles = {"Select input method", "How to use", "Back to the keyboard"};
		// These are the ids the activity registers its managed dialogs under, which getDialogById
		// looks up.
		int[] ids = {1001, 1002, 1008};
		for (int i = 0; i < 3; i++) {
			click(keys[i]);
			assertEquals(titles[i], shadowOf(shadowOf(settings).getDialogById(ids[i])).getTitle().toString());
		}
		click("macfinder");
		// Without the MAC finder app installed, its item opens dialog 1010 instead of starting the
		// app.
		assertTrue(shadowOf(settings).getDialogById(1010).isShowing());
		Intent finder = new Intent(Intent.ACTION_MAIN).setClassName("com.dallador.android.bluetoothmacfinder", "com.dallador.android.bluetoothmacfinder.MainActivity");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.dallador.android.bluetoothmacfinder";
		info.activityInfo.name = "com.dallador.android.bluetoothmacfinder.MainActivity";
		// Registering the finder's main activity makes it resolvable, so the next click starts it.
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(finder, info);
		click("macfinder");
		assertEquals(finder.getComponent(), shadowOf(settings).getNextStartedActivity().getComponent());
		click("mapsethelp");
		// The two help items start activities of this app.
		assertEquals(WiiControllerMapsetHelp.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click("devmessages");
		assertEquals(DevMessages.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
