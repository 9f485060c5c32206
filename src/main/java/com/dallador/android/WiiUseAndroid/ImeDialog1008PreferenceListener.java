/*
 * Preference click handler that opens dialog 1008 on the IME settings screen and returns true, so
 * the click counts as handled.
 */
package com.dallador.android.WiiUseAndroid;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class ImeDialog1008PreferenceListener implements
		OnPreferenceClickListener {
	
	private WiiControllerIMESettings settings;
	 ImeDialog1008PreferenceListener(WiiControllerIMESettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		settings.showDialog(1008);
		return true;
	}
}
