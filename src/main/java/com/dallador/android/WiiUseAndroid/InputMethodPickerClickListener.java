/*
 * Handles a view click by getting the input method manager from the settings activity and asking
 * it to show the system keyboard picker, so the user can switch input methods.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

final class InputMethodPickerClickListener implements OnClickListener {
  private WiiControllerIMESettings settings;

  InputMethodPickerClickListener(WiiControllerIMESettings _settings) {
    settings = _settings;
  }
  
  public void onClick(View v) {
    ((InputMethodManager)settings.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
}}
