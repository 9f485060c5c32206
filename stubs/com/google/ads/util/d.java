/*
 * STAND-IN for the ad SDK's logging helper (an ad service, not rebuilt here): a() logs a warning,
 * c() a debug line.
 */
package com.google.ads.util;

import android.util.Log;

public final class d {
  public static void a(String message) {
    Log.w("Ads", message);
  }

  public static void c(String message) {
    Log.d("Ads", message);
  }
}
