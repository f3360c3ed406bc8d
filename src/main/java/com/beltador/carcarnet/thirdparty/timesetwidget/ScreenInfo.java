/*
 * A new DisplayMetrics is filled on every call, so the height is that of the default display at
 * that moment and changes with rotation.
 */
package com.beltador.carcarnet.thirdparty.timesetwidget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The height of an activity's display in pixels.
 */
public class ScreenInfo {

	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
