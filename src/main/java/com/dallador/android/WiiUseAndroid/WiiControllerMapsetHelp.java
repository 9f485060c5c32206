package com.dallador.android.WiiUseAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A short help text on key mappings and mapping profiles.
 */
public class WiiControllerMapsetHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(8, 8, 8, 8);
		text.setText("Each remote has its own key mappings: choose a button under the remote's screen and pick the key it sends. "
				+ "A mapping's summary names the other buttons that send the same key.\n\n"
				+ "Mapping profiles keep a remote's mappings under a name: save them, load them into any remote, or delete them. "
				+ "Clear mappings puts one remote's keys back to the defaults, Reset all mappings every remote's.\n\n"
				+ "The input method reads changed mappings after the next button release.");
		setContentView(text);
	}
}
