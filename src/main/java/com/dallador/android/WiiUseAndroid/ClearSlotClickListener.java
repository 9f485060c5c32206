/*
 * Handles a click on a slot's clear preference by asking the settings activity to clear that slot,
 * and consumes the click.
 */
package com.dallador.android.WiiUseAndroid;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class ClearSlotClickListener implements OnPreferenceClickListener{
  private WiiControllerIMESettings settings;
  private final int slot;
  ClearSlotClickListener(WiiControllerIMESettings _settings, int _slot) {
    settings = _settings;
    slot = _slot;
  }
  
  public boolean onPreferenceClick(Preference preference) {
    // The slot is one-based here while clearSlot takes a zero-based index, so slot 1 clears index
    // 0.
    settings.clearSlot(slot-1);
    return true;
  }
}
