/*
 * Handles the clear button of the manual address dialog: it unchecks the slot's checkbox and then
 * dismisses the dialog it was built with.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.View.OnClickListener;

final class ManualMacClearClickListener implements OnClickListener {
  private WiiControllerIMESettings settings;
  private final int slot;
  private final Dialog dialog;
  ManualMacClearClickListener(WiiControllerIMESettings _settings, int _slot, Dialog _dialog) {
    settings = _settings;
    slot = _slot;
    dialog = _dialog;
  }
  
  public void onClick(View v) {
  final CheckBoxPreference cbp = (CheckBoxPreference)settings.findPreference("manualmac"+slot);
  // Only the checkbox changes. The address string stored under "manualmac<slot>value" is not
  // touched here.
  cbp.setChecked(false);
  dialog.dismiss();
  }
}
