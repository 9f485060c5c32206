/*
 * Click handler that only dismisses the dialog given to its constructor whenever the bound view is
 * clicked.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class CancelDialogListener implements OnClickListener {

	private WiiControllerIMESettings settings;
	private final Dialog dialog;
	CancelDialogListener(WiiControllerIMESettings settings, Dialog dialog){
		this.settings = settings;
		this.dialog = dialog;
	}
	
	@Override
        public final void onClick(View v) {
            dialog.dismiss();
        }

}
