/*
 * setup must run before getTime, which reads the wheels that setup finds, and each id has to name
 * a WheelView inside the container. Both wheels wrap, so stepping past 23 or 59 returns to 0.
 */
package com.beltador.carcarnet.thirdparty.timesetwidget;

import android.view.View;

/**
 * An hour wheel (0-23) and a minute wheel (0-59) found by id inside a container view; getTime
 * gives "HH:mm".
 */
public class TimePickerWheel {

	private final View container;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	public TimePickerWheel(View container) {
		this.container = container;
	}

	/**
	 * itemPx is the height of one wheel row in pixels; visibleItems rows show at once.
	 */
	public void setup(int hour, int minute, int hourWheelId, int minuteWheelId, int itemPx,
			int visibleItems) {
		hourWheel = (WheelView) container.findViewById(hourWheelId);
		minuteWheel = (WheelView) container.findViewById(minuteWheelId);
		init(hourWheel, 23, hour, itemPx, visibleItems);
		init(minuteWheel, 59, minute, itemPx, visibleItems);
	}

	private static void init(WheelView wheel, int max, int value, int itemPx, int visibleItems) {
		wheel.setRange(0, max);
		wheel.setCyclic(true);
		wheel.setItemHeight(itemPx);
		wheel.setVisibleItems(visibleItems);
		// The value is set after the range, so it is clamped to 0 through max.
		wheel.setValue(value);
	}

	public String getTime() {
		// Hour 7 and minute 5 give "07:05".
		return String.format("%02d:%02d", hourWheel.getValue(), minuteWheel.getValue());
	}
}
