/*
 * Handles a preference click by starting the DevMessages activity with an explicit intent from the
 * settings activity, and reports the click as handled.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class OpenDevMessagesClickListener implements OnPreferenceClickListener{
  private WiiControllerIMESettings settings;
  OpenDevMessagesClickListener(WiiControllerIMESettings _settings) {
    settings = _settings;
  }
  public boolean onPreferenceClick(Preference preference) {
    settings.startActivity(new Intent(settings, DevMessages.class));
    return true;
 }}
