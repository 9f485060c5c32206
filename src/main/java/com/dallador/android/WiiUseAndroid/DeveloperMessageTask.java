/*
 * Runnable that shows the pending developer message in an alert dialog, with email addresses and
 * web URLs turned into links. OK just dismisses the dialog. "Stop showing" hands the message id
 * and preferences to StopShowingMessageListener.
 */
package com.dallador.android.WiiUseAndroid;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

final class DeveloperMessageTask implements Runnable {
	private final WiiController controller;
	private final SharedPreferences preferences;
	private final long messageId;

	DeveloperMessageTask(final WiiController controller,
			final SharedPreferences preferences, final long messageId) {
		this.controller = controller;
		this.preferences = preferences;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		final SpannableString msgtext = new SpannableString(
				"A message from the developer posted on "
						+ ReportGenerator.pendingMessage);
		Linkify.addLinks(msgtext, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);

		final AlertDialog dlg = new AlertDialog.Builder(controller)
				.setTitle("Important")
				.setMessage(msgtext)
				.setPositiveButton("OK", null)
				.setNegativeButton("Stop showing",
						new StopShowingMessageListener(this, controller,
								preferences, messageId)).create();
		// The message TextView is looked up only after show(), when the dialog's content view
		// exists. Its movement method is what makes the linkified spans respond to taps.
		dlg.show();
		((TextView) dlg.findViewById(android.R.id.message))
				.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
