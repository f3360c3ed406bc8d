/*
 * Keeps one boolean per weekday in chosen and mirrors it into seven clickable labels laid out side
 * by side. A click flips one flag and repaints only that label. setRepeatData overwrites all seven
 * flags from a string, and getRepeatDataResult writes them back in the same index order, so any
 * seven '0'/'1' characters round-trip unchanged.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;

/**
 * A row of seven day toggles, Sunday first. The repeat data is a 7-character string of '0'/'1'
 * in the same order, e.g. "0111110" for Monday to Friday.
 */
public class DateRepeatSet extends LinearLayout implements View.OnClickListener {

	/**
	 * Each label is one character of this string, taken by index, so its order must match the
	 * chosen array.
	 */
	private static final String DAYS = "日一二三四五六";

	private final TextView[] dayViews = new TextView[7];
	/**
	 * Starts all false, so a new row shows no day chosen until setRepeatData or a click.
	 */
	private final boolean[] chosen = new boolean[7];

	public DateRepeatSet(Context context) {
		this(context, null);
	}

	public DateRepeatSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.drawable.background_daterepeat);
		for (int i = 0; i < 7; i++) {
			TextView day = new TextView(context);
			day.setText(DAYS.substring(i, i + 1));
			day.setGravity(Gravity.CENTER);
			// The index tag is how onClick finds which flag to flip, so it must stay an Integer.
			day.setTag(i);
			day.setOnClickListener(this);
			dayViews[i] = day;
			// Width 0 with weight 1 gives the seven labels equal shares of the row.
			addView(day, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			refresh(i);
		}
	}

	private void refresh(int i) {
		// The first and last labels use their own left and right drawables and the five in between
		// use the center ones, each in a chosen and an unchosen form.
		if (i == 0) {
			dayViews[i].setBackgroundResource(chosen[i] ? R.drawable.icon_daterepeat_left_choosed
					: R.drawable.ctx_daterepeat_left_style);
		} else if (i == 6) {
			dayViews[i].setBackgroundResource(chosen[i] ? R.drawable.icon_daterepeat_right_choosed
					: R.drawable.ctx_daterepeat_right_style);
		} else {
			dayViews[i].setBackgroundResource(chosen[i] ? R.drawable.icon_daterepeat_center_choosed
					: R.drawable.ctx_daterepeat_center_style);
		}
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		chosen[i] = !chosen[i];
		refresh(i);
	}

	/**
	 * Days past the end of a short (or null) string count as not chosen.
	 */
	public void setRepeatData(String data) {
		for (int i = 0; i < 7; i++) {
			// Any character other than '1' counts as not chosen, and characters past the seventh
			// are ignored; for example "01" chooses Monday only and reads back as "0100000".
			chosen[i] = data != null && i < data.length() && data.charAt(i) == '1';
			refresh(i);
		}
	}

	public String getRepeatDataResult() {
		StringBuilder sb = new StringBuilder();
		// Always yields exactly seven characters, whatever setRepeatData was given.
		for (int i = 0; i < 7; i++) {
			sb.append(chosen[i] ? '1' : '0');
		}
		return sb.toString();
	}
}
