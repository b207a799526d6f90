/*
 * Keeps the running application reachable through a static accessor, and installs a default
 * uncaught-exception handler. That handler writes each crash's stack trace to CRASH_FILE, then
 * passes the crash on to whichever handler was installed before.
 */
package com.baidu.mgame.onesdk.application;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class BaseApplication extends Application {

	// In the app's files folder: the stack trace of the last crash.
	public static final String CRASH_FILE = "crash.log";

	/**
	 * Null until onCreate has run.
	 */
	private static BaseApplication mAppInstance;

	public static BaseApplication getAppInstance() {
		return mAppInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAppInstance = this;
		// This is read before it is replaced, so the new handler can still hand the crash on; it
		// is null when no handler was set.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		final File crashFile = new File(getFilesDir(), CRASH_FILE);
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
			// FileWriter without append truncates the file, so only the latest trace is kept. A
			// write failure is only printed and does not stop the chaining below.
			try (PrintWriter writer = new PrintWriter(new FileWriter(crashFile))) {
				throwable.printStackTrace(writer);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		});
	}
}
