/*
 * Button handler that opens the system input method picker through InputMethodManager. It writes a
 * line to the shared ReportGenerator before the call and another after it returns.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

final class ImePickerClickListener implements OnClickListener {
	private WiiController controller;
	 ImePickerClickListener(WiiController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		ReportGenerator.instance.addLine("Showing the IME selection dialog...");
		((InputMethodManager)controller.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
		ReportGenerator.instance.addLine("Done.");
	}
}
