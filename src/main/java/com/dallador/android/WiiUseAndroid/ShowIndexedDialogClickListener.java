/*
 * Handles a preference click by turning its stored index into one of four managed dialog ids and
 * asking the settings activity to show it.
 */
package com.dallador.android.WiiUseAndroid;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class ShowIndexedDialogClickListener implements OnPreferenceClickListener{
  private WiiControllerIMESettings settings;
  private final int index;
  ShowIndexedDialogClickListener(WiiControllerIMESettings _settings, int _index) {
    settings = _settings;
    index = _index;
  }
  
  public boolean onPreferenceClick(Preference preference) {
    // The index is one-based, so 1 shows 1004 and 4 shows 1007. Any value outside 1 to 4 throws
    // ArrayIndexOutOfBoundsException.
    int dialogs[] = new int[] {1004, 1005, 1006, 1007};
    settings.showDialog(dialogs[index-1]);
    return true;
  }
}
