/*
 * Handles a preference click by asking the settings activity to show its managed dialog with id
 * 1002, and reports the click as handled.
 */
package com.dallador.android.WiiUseAndroid;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class ShowDialog1002ClickListener implements OnPreferenceClickListener{
  private WiiControllerIMESettings settings;
  ShowDialog1002ClickListener(WiiControllerIMESettings _settings) {
    settings = _settings;
  }
  
  public boolean onPreferenceClick(Preference preference) {
    settings.showDialog(1002);
    return true;
  }
}
