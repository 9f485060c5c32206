package com.dallador.android.WiiUseAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import devsite.ReportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (mvn -q -B test -Dtest=Launch): the host's part and no more. Robolectric creates the
 * application; the controller service's binder is registered for bindService, as a device would;
 * the report server stand-in takes the place of the real one; WiiController opens, the main
 * looper runs, and the text the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		System.setProperty("wiicontroller.server", new ReportServer().address());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WiiControllerService.class),
				Robolectric.setupService(WiiControllerService.class).onBind(null));
		WiiController screen = Robolectric.buildActivity(WiiController.class).setup().get();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] {R.id.connect, R.id.select_ime, R.id.disconnect}) {
			System.out.println("[" + ((TextView) screen.findViewById(id)).getText() + "]");
		}
		System.out.println(screen.logField.getText());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
	}
}
