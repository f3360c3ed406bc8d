/*
 * Static registry of live activities, guarded by the class lock, so log out, exit or a crash
 * handler can finish them all at once.
 */
package com.beltador.carcarnet.app;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Keeps the live screens, so that log out and exit can close them all.
 */
public class ActivityTracker {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void register(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void unregister(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every registered screen. */
	public static synchronized void finishAll() {
		// Iterating a copy keeps the loop valid if finish() leads back to unregister on this same
		// thread.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared even for screens that never unregister.
		activities.clear();
	}

	public static void clearAll() {
		finishAll();
	}

	/** Closes every screen, then ends the process (after a crash). */
	public static void exitApp() {
		finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
