/*
 * The wheels are made in code and added left to right to the container with equal widths, so the
 * view must be a ViewGroup that accepts LinearLayout params. Changing the year or month resets the
 * day range to that month's length, which clamps the day. setTime takes a 0-based month, but the
 * wheel and getTime use 1 to 12.
 */
package com.beltador.carcarnet.thirdparty.timesetwidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels, plus hour and minute wheels when hasTime is set, added to the given
 * container. getTime gives "yyyy-MM-dd HH:mm:ss" (seconds are 00).
 */
public class TimePicker {

	/** The screen height in pixels; a wheel row is a twentieth of it when set. */
	public int screenHeight;

	private final boolean hasTime;
	private final WheelView year;
	private final WheelView month;
	private final WheelView day;
	private WheelView hour;
	private WheelView minute;

	public TimePicker(View view, boolean hasTime) {
		this.hasTime = hasTime;
		ViewGroup group = (ViewGroup) view;
		// Only the year wheel stops at its ends; month, day, hour and minute wrap around.
		year = addWheel(group, 1970, 2100, false);
		month = addWheel(group, 1, 12, true);
		day = addWheel(group, 1, 31, true);
		if (hasTime) {
			hour = addWheel(group, 0, 23, true);
			minute = addWheel(group, 0, 59, true);
		}
		WheelView.OnValueChangeListener daysFollow = new WheelView.OnValueChangeListener() {
			@Override
			public void onValueChange(WheelView wheel, int value) {
				updateDays();
			}
		};
		// The listener is set after the wheels are built, so the clamping in their first setRange
		// does not reach updateDays.
		year.setOnValueChangeListener(daysFollow);
		month.setOnValueChangeListener(daysFollow);
	}

	private static WheelView addWheel(ViewGroup group, int min, int max, boolean cyclic) {
		WheelView wheel = new WheelView(group.getContext());
		wheel.setRange(min, max);
		wheel.setCyclic(cyclic);
		group.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		// February 2024 gives 29, so a day of 31 drops to 29.
		day.setRange(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * month is 0-based, as Calendar.MONTH gives it.
	 */
	public void setTime(int y, int m, int d, int h, int min) {
		if (screenHeight > 0) {
			// A 1920-pixel screen gives rows of 96 pixels; with screenHeight left at 0 the wheels
			// keep their own row height.
			int rowPx = screenHeight / 20;
			year.setItemHeight(rowPx);
			month.setItemHeight(rowPx);
			day.setItemHeight(rowPx);
			if (hasTime) {
				hour.setItemHeight(rowPx);
				minute.setItemHeight(rowPx);
			}
		}
		year.setValue(y);
		month.setValue(m + 1);
		// Called here as well because the listener fires only when a value actually changes. The
		// day is set after the range, so it is clamped to the chosen month: m 1 with d 30 in 2023
		// gives 28.
		updateDays();
		day.setValue(d);
		if (hasTime) {
			hour.setValue(h);
			minute.setValue(min);
		}
	}

	public String getTime() {
		String date = String.format("%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
		if (!hasTime)
			return date + " 00:00:00";
		return date + String.format(" %02d:%02d:00", hour.getValue(), minute.getValue());
	}
}
