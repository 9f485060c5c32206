/*
 * Dialog button handler that opens the system input method settings screen from the controller
 * activity with Settings.ACTION_INPUT_METHOD_SETTINGS, whichever button was pressed.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;

final class ImeSettingsDialogListener implements OnClickListener {
	private WiiController controller;
	
	 ImeSettingsDialogListener(WiiController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		controller.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
	}
}
