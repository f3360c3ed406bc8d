/*
 * Each method hands its tag and message straight to android.util.Log at one level: log is debug,
 * info is info, logWarning is warn and error is error.
 */
package com.beltador.carcarnet.thirdparty.log;

import android.util.Log;

/**
 * The app's static logger: each call takes a tag and a message.
 */
public class AppLogger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void logWarning(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
