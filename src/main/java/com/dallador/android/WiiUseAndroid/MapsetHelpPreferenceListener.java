package com.dallador.android.WiiUseAndroid;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

/**
 * Opens the mapping help activity, using the settings activity as the context.
 */
final class MapsetHelpPreferenceListener implements OnPreferenceClickListener {
	
	private WiiControllerIMESettings settings;
	 MapsetHelpPreferenceListener(WiiControllerIMESettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		settings.startActivity(new Intent(settings, WiiControllerMapsetHelp.class));
		return true;
	}
}
