package com.dallador.android.WiiUseAndroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Settings of the input method: the key mappings of each remote with their profiles, the stick
 * modes, the manual addresses and the helper screens.
 */
public class WiiControllerIMESettings extends PreferenceActivity {

	// In the order ControllerPoller numbers the buttons.
	static final String[] buttonNames = {"A", "B", "Up", "Down", "Left", "Right", "Plus", "Minus", "1", "2", "Home",
			"Classic Up", "Classic Left", "Classic ZR", "Classic X", "Classic A", "Classic Y", "Classic B", "Classic ZL",
			"Classic R", "Classic Plus", "Classic Home", "Classic Minus", "Classic L", "Classic Down", "Classic Right",
			"Nunchuk Z", "Nunchuk C", "Nunchuk stick up", "Nunchuk stick down", "Nunchuk stick left", "Nunchuk stick right",
			"Classic left stick up", "Classic left stick down", "Classic left stick left", "Classic left stick right",
			"Classic right stick up", "Classic right stick down", "Classic right stick left", "Classic right stick right"};

	private final String[][] mappings = new String[4][40];

	String[][] getMappings() {
		return mappings;
	}

	// "c19" -> "DPAD_UP"
	private static String keyName(String value) {
		return KeyEvent.keyCodeToString(Integer.parseInt(value.substring(1))).replace("KEYCODE_", "");
	}

	/**
	 * The key that value sends and the other buttons of any remote that send the same key.
	 */
	static String getMappingSummary(String[][] choices, String value, int remote, int index) {
		StringBuilder shared = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 40; j++) {
				if ((i != remote || j != index) && value.equals(choices[i][j])) {
					shared.append(shared.length() == 0 ? " (also on " : ", ").append("WM" + (i + 1) + " " + buttonNames[j]);
				}
			}
		}
		return keyName(value) + (shared.length() == 0 ? "" : shared + ")");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		findPreference("imeselect").setOnPreferenceClickListener(new ImeDialog1001PreferenceListener(this));
		findPreference("imeusage").setOnPreferenceClickListener(new ShowDialog1002ClickListener(this));
		findPreference("imeback").setOnPreferenceClickListener(new ImeDialog1008PreferenceListener(this));
		findPreference("mapsethelp").setOnPreferenceClickListener(new MapsetHelpPreferenceListener(this));
		findPreference("resetmappings").setOnPreferenceClickListener(new ImeResetPreferenceListener(this));
		findPreference("macfinder").setOnPreferenceClickListener(new LaunchMacFinderClickListener(this));
		findPreference("devmessages").setOnPreferenceClickListener(new OpenDevMessagesClickListener(this));
		EditTextPreference threshold = (EditTextPreference) findPreference("asthreshold");
		threshold.setText(String.valueOf(prefs.getInt("asthreshold", 50)));
		threshold.setSummary(threshold.getText() + "%");
		threshold.setOnPreferenceChangeListener(new ThresholdPreferenceChangeListener(prefs));
		for (int n = 1; n <= 4; n++) {
			Preference mac = findPreference("manualmac" + n);
			mac.setOnPreferenceChangeListener(new ManualMacPreferenceChangeListener(this, n, prefs));
			if (prefs.getString("manualmac" + n + "value", "").length() > 0) {
				mac.setSummary("Set to " + prefs.getString("manualmac" + n + "value", ""));
			}
		}
		String[] names = new String[203];
		String[] values = new String[203];
		for (int code = 1; code <= 203; code++) {
			values[code - 1] = "c" + code;
			names[code - 1] = keyName(values[code - 1]);
		}
		PreferenceCategory category = (PreferenceCategory) findPreference("mappings");
		for (int n = 1; n <= 4; n++) {
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle("Wiimote " + n);
			category.addPreference(screen);
			Preference item = new Preference(this);
			item.setTitle("Mapping profiles");
			item.setOnPreferenceClickListener(new ShowIndexedDialogClickListener(this, n));
			screen.addPreference(item);
			item = new Preference(this);
			item.setTitle("Clear mappings");
			item.setOnPreferenceClickListener(new ClearSlotClickListener(this, n));
			screen.addPreference(item);
			item = new Preference(this);
			item.setTitle("Refresh");
			item.setOnPreferenceClickListener(new RefreshSlotClickListener(this, n));
			screen.addPreference(item);
			for (int j = 0; j < 40; j++) {
				ListPreference mapping = new ListPreference(this);
				mapping.setKey("m" + (n - 1) + "k" + j);
				mapping.setTitle(buttonNames[j]);
				mapping.setEntries(names);
				mapping.setEntryValues(values);
				mapping.setDefaultValue("c" + WiiControllerIME.defaultMappings[n - 1][j]);
				mapping.setOnPreferenceChangeListener(new SlotValuePreferenceChangeListener(this));
				screen.addPreference(mapping);
				mappings[n - 1][j] = mapping.getValue();
			}
		}
		renewSummaries();
	}

	/**
	 * Reads the remote's mappings again into the table, then renews the summaries, which name
	 * the buttons of every remote that share a key.
	 */
	void refreshSlot(int remote) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		for (int j = 0; j < 40; j++) {
			mappings[remote][j] = prefs.getString("m" + remote + "k" + j, "c" + WiiControllerIME.defaultMappings[remote][j]);
		}
		renewSummaries();
	}

	private void renewSummaries() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 40; j++) {
				findPreference("m" + i + "k" + j).setSummary(getMappingSummary(mappings, mappings[i][j], i, j));
			}
		}
	}

	void clearSlot(int remote) {
		confirmReset("Put the mappings of Wiimote " + (remote + 1) + " back to the defaults?", remote);
	}

	void resetDefaults() {
		confirmReset("Put the mappings of all remotes back to the defaults?", -1);
	}

	private void confirmReset(String message, int remote) {
		new AlertDialog.Builder(this)
				.setTitle("Are you sure")
				.setMessage(message)
				.setPositiveButton("Yes", new ResetMappingsListener(this, remote))
				.setNegativeButton("No", null)
				.create().show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id >= 1004 && id <= 1007) {
			int slot = id - 1004;
			Dialog dialog = new Dialog(this);
			dialog.setTitle("Mapping profiles of Wiimote " + (slot + 1));
			dialog.setContentView(R.layout.profile);
			ArrayList<String> profiles = new ArrayList<String>();
			Spinner spinner = (Spinner) dialog.findViewById(R.id.ProfileList);
			spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, profiles));
			spinner.setOnItemSelectedListener(new ProfileSpinnerListener(this, dialog, profiles));
			dialog.findViewById(R.id.ProfileSave).setOnClickListener(new SaveProfileListener(this, dialog, slot));
			dialog.findViewById(R.id.ProfileLoad).setOnClickListener(new LoadProfileListener(this, spinner, profiles, dialog, slot));
			dialog.findViewById(R.id.ProfileDelete).setOnClickListener(new DeleteProfileClickListener(this, spinner, profiles, dialog));
			dialog.findViewById(R.id.ProfileCancel).setOnClickListener(new CancelDialogListener(this, dialog));
			return dialog;
		}
		if (id == 1010) {
			return new AlertDialog.Builder(this)
					.setTitle("Not installed")
					.setMessage("The Bluetooth address finder app is not installed. Install it to find the addresses of your remotes.")
					.setPositiveButton("OK", null)
					.create();
		}
		if (id != 1001 && id != 1002 && id != 1008) {
			return null;
		}
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.ime_dialog);
		TextView text = (TextView) dialog.findViewById(R.id.ImeDialogText);
		View picker = dialog.findViewById(R.id.ImeDialogPicker);
		picker.setOnClickListener(new InputMethodPickerListener(this));
		if (id == 1001) {
			dialog.setTitle("Select input method");
			text.setText("Choose Wiimote Controller in the list to type with your remotes. Enable it in the system's input method settings first if it isn't listed.");
			dialog.findViewById(R.id.ImeDialogClose).setOnClickListener(new CloseDialogListener(this, dialog));
		} else {
			dialog.setTitle(id == 1002 ? "How to use" : "Back to the keyboard");
			text.setText(id == 1002
					? "Connect your remotes on the main screen, select Wiimote Controller as the input method, then map each remote's buttons to keys here."
					: "Choose your usual keyboard in the list to type with it again.");
			dialog.findViewById(R.id.ImeDialogClose).setOnClickListener(new DismissDialogListener(this, dialog));
			picker.setVisibility(id == 1002 ? View.GONE : View.VISIBLE);
		}
		return dialog;
	}

	// A profile dialog lists the saved profiles anew each time it opens; entry 0 is a new one.
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id >= 1004 && id <= 1007) {
			Spinner spinner = (Spinner) dialog.findViewById(R.id.ProfileList);
			ArrayAdapter<String> profiles = (ArrayAdapter<String>) spinner.getAdapter();
			profiles.clear();
			profiles.add("<New profile>");
			for (String key : new TreeSet<String>(PreferenceManager.getDefaultSharedPreferences(this).getAll().keySet())) {
				if (key.startsWith("map_profile_")) {
					profiles.add(key.substring(12));
				}
			}
			spinner.setSelection(0);
		}
	}
}
