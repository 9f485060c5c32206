/*
 * Handles the connect button. If any of the preferences manualmac1 to manualmac4 is on, it opens
 * dialog 1003 on the controller. Otherwise it asks the controller to search, and it ends silently
 * if that throws a RemoteException.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

final class ConnectButtonListener implements OnClickListener {
	
	private WiiController controller;
	 ConnectButtonListener(WiiController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		boolean manual = false;
		SharedPreferences m_prefs = PreferenceManager.getDefaultSharedPreferences(controller.getApplicationContext());
		// Only one true key is needed, so the loop stops at the first one it finds.
		for (int i = 1; i <= 4; i++) {
			if (m_prefs.getBoolean("manualmac" + i, false)) {
				manual = true;
				break;
			}
		}
		if (manual) {
			controller.showDialog(1003);
		}
		else {
			try {
				controller.search();
			} catch (RemoteException e) {
				return;
			}
		}
	}

}
