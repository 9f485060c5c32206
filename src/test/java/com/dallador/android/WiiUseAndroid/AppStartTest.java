/*
 * Robolectric tests of application start-up. One test checks that the application object, its
 * default uncaught-exception handler and the report header are in place, and that the main screen
 * opens with the controller service bound. The other feeds exceptions to that handler and checks
 * what it passes on to AppStarter.defaultExceptionHandler.
 */
package com.dallador.android.WiiUseAndroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import devsite.ReportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Set by the replacement handler installed in crashHandlerAppendsTheReport, and holds the last
	 * throwable passed on.
	 */
	private Throwable handed;

	@Test
	public void appStartsAndOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof AppStarter);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertTrue(ReportGenerator.instance.getReport().contains("|P:com.dallador.android.WiiUseAndroid|V: 1.0|C: 1|"));
		ReportServer server = new ReportServer();
		System.setProperty("wiicontroller.server", server.address());
		TestSupport.bindControllerService();
		WiiController screen = Robolectric.buildActivity(WiiController.class).setup().get();
		assertTrue(screen.findViewById(R.id.connect).isShown());
		server.stop();
	}

	@Test
	public void crashHandlerAppendsTheReport() {
		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the delegate the crash handler forwards to, so that the throwable it passes on
		// is captured in handed.
		AppStarter.defaultExceptionHandler = (thread, e) -> handed = e;
		String report = ReportGenerator.instance.getReport();
		IllegalStateException plain = new IllegalStateException("boom");
		crash.uncaughtException(Thread.currentThread(), plain);
		assertEquals(IllegalStateException.class, handed.getClass());
		// The passed-on exception keeps its class and stack trace, but its message becomes the
		// original message, a bar, then the report, for example "boom|" followed by the report
		// text.
		assertEquals("boom|" + report, handed.getMessage());
		assertArrayEquals(plain.getStackTrace(), handed.getStackTrace());
		// With a cause, and for a class that can't be rebuilt: a Throwable named after it.
		RuntimeException cause = new RuntimeException("inner");
		crash.uncaughtException(Thread.currentThread(), new RuntimeException("outer", cause));
		assertEquals("outer|" + report, handed.getMessage());
		assertTrue(handed.getCause() == cause);
		crash.uncaughtException(Thread.currentThread(), new Error() {});
		// An anonymous Error subclass is named AppStartTest$1 and has a null message, so the
		// handed Throwable's message starts with that name, then "|null|", then the report.
		assertTrue(handed.getMessage().startsWith(AppStartTest.class.getName() + "$1|null|" + report));
	}
}
