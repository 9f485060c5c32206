/*
 * Handles a click on a slot's refresh preference by asking the settings activity to refresh that
 * slot, and consumes the click.
 */
package com.dallador.android.WiiUseAndroid;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class RefreshSlotClickListener implements OnPreferenceClickListener{
  private WiiControllerIMESettings settings;
  private final int slot;
  RefreshSlotClickListener(WiiControllerIMESettings _settings, int _slot) {
    settings = _settings;
    slot = _slot;
  }
  
  public boolean onPreferenceClick(Preference preference) {
    // The slot is one-based while refreshSlot takes a zero-based index, so slot 3 refreshes index
    // 2.
    settings.refreshSlot(slot-1);
    return true;
  }
}
