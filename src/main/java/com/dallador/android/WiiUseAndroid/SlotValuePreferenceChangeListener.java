/*
 * Handles a change to one button-to-action list preference. It writes the new choice into the
 * settings activity's mapping table and refreshes the summary of the changed entry. It also
 * refreshes every other entry that holds either the new or the old value, then tells the input
 * method to reload its mappings.
 */
package com.dallador.android.WiiUseAndroid;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

final class SlotValuePreferenceChangeListener implements OnPreferenceChangeListener {
  private WiiControllerIMESettings settings;
  
  SlotValuePreferenceChangeListener(WiiControllerIMESettings _settings) {
    settings = _settings;
  }
  
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    final ListPreference lp = (ListPreference)preference;
    // Choosing the current value again skips all the work but still lets the change through.
    if (lp.getValue().equals(newValue))
      return true;
    
    final String[][] choices = settings.getMappings();
    // keys have the form m<controller>k<key>
    final String key = lp.getKey();
    // For the key "m2k15", remote is 2 and button is 15.
    final int remote = Integer.parseInt(key.substring(1, key.indexOf("k")));
    final int button = Integer.parseInt(key.substring(1+key.indexOf("k")));
    choices[remote][button] = newValue.toString();
    
    preference.setSummary(WiiControllerIMESettings.getMappingSummary(choices, choices[remote][button], remote, button));

    for (int i = 0; i < 4; i++)
    for (int a = 0; a < 40; a++) {
      // The entry that was just changed already has its summary, so it is skipped.
      if (((remote==i)&&(button==a)))
        continue;
      // Only entries equal to the new value or to the old value from lp.getValue() are refreshed,
      // because the preference has not stored the new value yet.
      if (!((choices[i][a].equals(newValue)) || (choices[i][a].equals(lp.getValue()))))
        continue;
      // Each entry is looked up by the same key form, "m" + controller + "k" + button.
      Preference p = settings.findPreference("m"+i+"k"+a);
      p.setSummary(WiiControllerIMESettings.getMappingSummary(choices, choices[i][a], i, a));
    }
    
    // The input method reloads the mappings once, after every summary is up to date.
    WiiControllerIME.reloadMappings();
    return true;
  }
}
