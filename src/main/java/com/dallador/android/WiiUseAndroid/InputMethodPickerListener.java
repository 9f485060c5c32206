package com.dallador.android.WiiUseAndroid;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the system keyboard picker. The system applies the user's choice, not this class.
 */
final class InputMethodPickerListener implements OnClickListener {

    private WiiControllerIMESettings settings;
    InputMethodPickerListener(WiiControllerIMESettings settings){
	this.settings = settings;
    }
    /**
     * Show the input method picker so the user can pick a different keyboard.
     */
    @Override
    public final void onClick(View v) {

	InputMethodManager imm = (InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.showInputMethodPicker();

    }
}
