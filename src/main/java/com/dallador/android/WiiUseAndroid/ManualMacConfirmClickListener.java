/*
 * Handles the confirm button of the manual address dialog by checking the typed address,
 * normalising it and saving it for the slot. Bad input opens an error alert and leaves the entry
 * dialog open for correction. Good input is committed to the default shared preferences, shown in
 * the checkbox summary, and the dialog is dismissed.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

final class ManualMacConfirmClickListener implements OnClickListener {
  private WiiControllerIMESettings settings;
  private final TextView addressText;
  private final int slot;
  private final Dialog dialog;
  ManualMacConfirmClickListener(WiiControllerIMESettings _settings, TextView _addressText, int _slot, Dialog _dialog) {
    settings = _settings;
    addressText = _addressText;
    slot = _slot;
    dialog = _dialog;
  }
  
  public void onClick(View v) {
    // Upper-casing first lets lowercase hex pass the pattern and means the address is stored in a
    // single case.
    String add = addressText.getText().toString().toUpperCase();
    // The pattern needs six two-digit hex groups joined by colon, dash, underscore or space. Each
    // separator is matched on its own, so "AB-CD EF:01_23-45" passes too.
    if (!add.matches("[0-9A-F][0-9A-F]((:|-|_| )[0-9A-F][0-9A-F]){5}"))
      new AlertDialog.Builder(settings).setTitle("Error").setMessage("Invalid form of the address. Valid form is\nxx:xx:xx:xx:xx:xx\nwhere x is 0-9 or a-f.").setPositiveButton("OK", null).create().show();
    else {
      // Every accepted separator becomes a colon, so "AB CD EF 01 23 45" is stored as
      // "AB:CD:EF:01:23:45".
      add = add.replace('-', ':').replace('_', ':').replace(' ', ':');
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("manualmac"+slot+"value", add);
      // commit writes synchronously, so the value is saved before the summary is updated and the
      // dialog closes.
      editor.commit();
      
      final CheckBoxPreference cbp = (CheckBoxPreference)settings.findPreference("manualmac"+slot);
      cbp.setSummary("Set to "+add);
      dialog.dismiss();
    }
  }
}
