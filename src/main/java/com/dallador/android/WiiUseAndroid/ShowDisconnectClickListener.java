package com.dallador.android.WiiUseAndroid;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Disconnect button of the main screen: opens the disconnect prompt.
 */
final class ShowDisconnectClickListener implements OnClickListener {
	private WiiController controller;

	ShowDisconnectClickListener(WiiController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		controller.showDialog(1009);
	}
}
