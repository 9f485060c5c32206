/*
 * Runs when the manual address dialog is cancelled and unchecks the slot's "manualmac" checkbox,
 * so backing out leaves that option off.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.preference.CheckBoxPreference;

final class ManualMacCancelListener implements OnCancelListener {
  private WiiControllerIMESettings settings;
  private final int slot;
  ManualMacCancelListener(WiiControllerIMESettings _settings, int _slot) {
    settings = _settings;
    slot = _slot;
  }
  
  public void onCancel(DialogInterface arg0) {
    // The key is "manualmac" followed by the slot number, for example "manualmac2" for slot 2.
    final CheckBoxPreference cbp = (CheckBoxPreference)settings.findPreference("manualmac"+slot);
    cbp.setChecked(false);
  }
}
