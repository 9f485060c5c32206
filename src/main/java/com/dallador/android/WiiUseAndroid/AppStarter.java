package com.dallador.android.WiiUseAndroid;

import android.app.Application;

/**
 * The application: installs the crash handler, which hands crashes on to the handler kept here,
 * and creates the report generator before any screen opens.
 */
public final class AppStarter extends Application {

	static Thread.UncaughtExceptionHandler defaultExceptionHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		ReportGenerator.instance = new ReportGenerator(this);
	}
}
