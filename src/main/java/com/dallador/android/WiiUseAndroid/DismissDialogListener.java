/*
 * Click handler that closes its dialog; clicking the bound view simply dismisses it.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissDialogListener implements OnClickListener {

    private WiiControllerIMESettings settings;
    private final Dialog dialog;
    DismissDialogListener(WiiControllerIMESettings settings, Dialog dialog){
	this.settings = settings;
	this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
	dialog.dismiss();
    }

}
