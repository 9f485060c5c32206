/*
 * Preference click handler that tells the IME settings screen to restore its defaults and returns
 * true, so the click counts as handled.
 */
package com.dallador.android.WiiUseAndroid;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class ImeResetPreferenceListener implements OnPreferenceClickListener {
	private WiiControllerIMESettings settings;
	 ImeResetPreferenceListener(WiiControllerIMESettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		settings.resetDefaults();
		return true;
	}

}
