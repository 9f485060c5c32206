/*
 * Handles a preference click by trying to open another app's main activity by its explicit
 * component name. When nothing resolves, the settings activity shows its dialog 1010 instead.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import java.util.List;

final class LaunchMacFinderClickListener implements OnPreferenceClickListener {
  private WiiControllerIMESettings settings;

  LaunchMacFinderClickListener(WiiControllerIMESettings _settings) {
    settings = _settings;
  }

  public boolean onPreferenceClick(final Preference preference) {
    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
    launchIntent.setComponent(ComponentName.unflattenFromString("com.dallador.android.bluetoothmacfinder/.MainActivity"));
    // Resolving the intent first keeps startActivity from throwing ActivityNotFoundException when
    // the app is not installed. An empty list sends control to the dialog.
    List<ResolveInfo> l = settings.getPackageManager().queryIntentActivities(launchIntent,PackageManager.MATCH_DEFAULT_ONLY);
    if(l.size()>0) settings.startActivity(launchIntent);
    else settings.showDialog(1010);
    return true;
}}
