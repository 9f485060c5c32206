/*
 * Handles changes to a slot's manual address checkbox. Turning it on builds an entry dialog, fills
 * it with the stored address, attaches the confirm, clear, cancel and keyboard-picker listeners
 * for this slot and dialog, and shows it. Turning it off opens nothing, and both cases return true
 * so the checkbox takes the new value.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.widget.TextView;

final class ManualMacPreferenceChangeListener implements OnPreferenceChangeListener{
  private WiiControllerIMESettings settings;
  private final int slot;
  private final SharedPreferences prefs;
  ManualMacPreferenceChangeListener(WiiControllerIMESettings _settings, int _slot, SharedPreferences _prefs) {
    settings = _settings;
    slot = _slot;
    prefs = _prefs;
  }
  
  public boolean onPreferenceChange(Preference preference,
      Object newValue) {
    if((Boolean)newValue) {
      // Colons become spaces for editing, so "AB:CD:EF:01:23:45" shows as "AB CD EF 01 23 45". The
      // confirm pattern accepts spaces, and an unset key gives an empty field.
      String address = prefs.getString("manualmac"+slot+"value","").replace(":", " ");
      Dialog dialog = new Dialog(settings);
      dialog.setTitle("Enter address");
      dialog.setContentView(R.layout.manual_mac);
      TextView addressText = (TextView)dialog.findViewById(R.id.manual_mac_address);
      addressText.setText(address);
      dialog.findViewById(R.id.manual_mac_confirm).setOnClickListener(new ManualMacConfirmClickListener(settings, addressText, slot, dialog));
      dialog.findViewById(R.id.manual_mac_clear).setOnClickListener(new ManualMacClearClickListener(settings, slot, dialog));
      // This method accepts the checked state before the user answers, so a cancel has to undo it
      // by unchecking the box.
      dialog.setOnCancelListener(new ManualMacCancelListener(settings, slot));
      dialog.findViewById(R.id.manual_mac_picker).setOnClickListener(new InputMethodPickerClickListener(settings));
      dialog.show();
    }
    return true;
  }
}
