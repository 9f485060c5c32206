package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

/**
 * Stores the stick threshold as an int percentage, which the controller service reads on the next
 * registration; anything but a number from 0 to 100 is refused.
 */
final class ThresholdPreferenceChangeListener implements OnPreferenceChangeListener {
  private final SharedPreferences prefs;

  ThresholdPreferenceChangeListener(SharedPreferences _prefs) {
    prefs = _prefs;
  }

  public boolean onPreferenceChange(Preference preference, Object newValue) {
    int percent;
    try {
      percent = Integer.parseInt(newValue.toString());
    } catch (NumberFormatException e) {
      return false;
    }
    if (percent < 0 || percent > 100)
      return false;
    prefs.edit().putInt("asthreshold", percent).commit();
    preference.setSummary(percent + "%");
    return true;
  }
}
