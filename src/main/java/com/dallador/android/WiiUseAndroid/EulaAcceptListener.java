/*
 * Accept handler for the EULA dialog. It writes the acceptance marker to default preferences, then
 * has the controller check whether the input method is enabled. Report lines are logged before and
 * after that check.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

final class EulaAcceptListener implements OnClickListener {

    private WiiController controller;
    EulaAcceptListener(WiiController controller){
	this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
	//remember that the EULA has been accepted
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(controller.getApplicationContext());			

	Editor editor = preferences.edit();
	editor.putInt("displayEULA", 8);
	editor.commit();
	// Requires ReportGenerator.instance to be set already, since addLine is called on it directly.
	ReportGenerator.instance.addLine("Checking for IME...");
	controller.checkInputMethodEnabled();
	ReportGenerator.instance.addLine("Done.");

    }
}
