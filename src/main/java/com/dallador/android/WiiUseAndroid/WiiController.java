package com.dallador.android.WiiUseAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The main screen: a log of what the controller service reports, a Connect button, a button for
 * the input method picker and one for the disconnect prompt.
 */
public class WiiController extends Activity {

	static int lastConnectResult = 0;
	static boolean started = false;

	IWiiControllerService client = null;
	EditText logField;
	Handler uiHandler;
	private final WiiControllerServiceConnection connection = new WiiControllerServiceConnection(this);
	private final WiiControllerCallbackImpl callback = new WiiControllerCallbackImpl(this);

	static void markStarted() {
		started = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		logField = (EditText) findViewById(R.id.log);
		uiHandler = new LogHandler(this);
		findViewById(R.id.connect).setOnClickListener(new ConnectButtonListener(this));
		findViewById(R.id.select_ime).setOnClickListener(new ImePickerClickListener(this));
		findViewById(R.id.disconnect).setOnClickListener(new ShowDisconnectClickListener(this));
		bindService(new Intent(this, WiiControllerService.class), connection, Context.BIND_AUTO_CREATE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getInt("displayEULA", 0) != 8) {
			showDialog(1000);
		} else {
			checkInputMethodEnabled();
		}
		ReportGenerator.checkForMessages(this);
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			try {
				client.unregisterCallback(callback);
			} catch (RemoteException e) {}
		}
		unbindService(connection);
		super.onDestroy();
	}

	// Hands the line to LogHandler; callable from any thread.
	void postStatus(String line) {
		Message msg = uiHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("s", line);
		msg.setData(data);
		uiHandler.sendMessage(msg);
	}

	// The callback is registered first: its onSearchComplete is what connects after a search.
	void search() throws RemoteException {
		client.registerCallback(callback);
		client.search();
	}

	// The search is what loads the manual addresses; its end connects to them.
	void connect() throws RemoteException {
		search();
	}

	void checkInputMethodEnabled() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
			if (info.getPackageName().equals(getPackageName())) {
				return;
			}
		}
		new AlertDialog.Builder(this)
				.setTitle("Input method")
				.setMessage("The Wiimote Controller input method is not enabled. Enable it to use the remotes in other apps.")
				.setPositiveButton("Settings", new ImeSettingsDialogListener(this))
				.setNegativeButton("Later", null)
				.create().show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1000:
			return new AlertDialog.Builder(this)
					.setTitle("License")
					.setMessage("This software is provided as is, without warranty of any kind. You use it at your own risk.")
					.setCancelable(false)
					.setPositiveButton("Accept", new EulaAcceptListener(this))
					.setNegativeButton("Decline", new FinishDialogListener(this))
					.create();
		case 1003:
			return new AlertDialog.Builder(this)
					.setTitle("Manual addresses")
					.setMessage("Manual addresses are on. Press buttons 1 and 2 on those remotes, then OK.")
					.setPositiveButton("OK", new RetryConnectListener(this))
					.setNegativeButton("Cancel", null)
					.create();
		case 1009:
			return new AlertDialog.Builder(this)
					.setTitle("Disconnect")
					.setMessage("Disconnect all remotes?")
					.setPositiveButton("Yes", new DisconnectDialogListener(this))
					.setNegativeButton("No", null)
					.create();
		}
		return null;
	}
}
