package com.dallador.android.WiiUseAndroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Lists all developer messages, fetched on a worker thread behind a progress dialog.
 */
public class DevMessages extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_messages);
		ProgressDialog dialog = ProgressDialog.show(this, "Developer messages", "Loading...");
		new Thread(new DevMessagesFetcher(this, dialog)).start();
	}

	void showMessage(String text) {
		runOnUiThread(new ShowMessageRunnable(this, text));
	}
}
