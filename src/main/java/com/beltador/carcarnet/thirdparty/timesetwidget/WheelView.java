/*
 * value is the single source of truth, while scrollOffset is only the drawn drift between
 * whole-row steps and goes back to 0 when a touch ends. setValue clamps to the range and tells the
 * listener only on a real change. setRange re-clamps the current value, which can also fire the
 * listener. step does all row arithmetic, wrapping when cyclic and stopping at the ends otherwise.
 */
package com.beltador.carcarnet.thirdparty.timesetwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scrolling wheel of whole numbers from min to max. Dragging moves it row by row, tapping a row
 * above or below the middle selects that row, and the middle row is the current value.
 */
public class WheelView extends View {

	public interface OnValueChangeListener {
		void onValueChange(WheelView wheel, int value);
	}

	private int minValue = 0;
	private int maxValue = 0;
	private int value = 0;
	private boolean cyclic = true;
	private int visibleItems = 3;
	private int itemHeight = 50;
	private float scrollOffset = 0;
	private float lastY;
	private float downY;
	private boolean dragged;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnValueChangeListener listener;

	public WheelView(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
		setValue(value);
	}

	public void setValue(int v) {
		if (v < minValue)
			v = minValue;
		if (v > maxValue)
			v = maxValue;
		if (v != value) {
			value = v;
			if (listener != null)
				listener.onValueChange(this, value);
		}
		invalidate();
	}

	public int getValue() {
		return value;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setItemHeight(int px) {
		if (px > 0) {
			itemHeight = px;
			requestLayout();
		}
	}

	public void setOnValueChangeListener(OnValueChangeListener l) {
		listener = l;
	}

	private int step(int v, int by) {
		int count = maxValue - minValue + 1;
		int r = v + by;
		if (cyclic) {
			// The second modulo turns Java's negative remainder positive: with a range of 1 to 12,
			// stepping back from 1 gives 0, and 1 + ((-1 % 12) + 12) % 12 = 12.
			r = minValue + (((r - minValue) % count) + count) % count;
		} else if (r < minValue) {
			r = minValue;
		} else if (r > maxValue) {
			r = maxValue;
		}
		return r;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(itemHeight * 0.6f);
		// Wide enough for four digits at a text size of 0.6 of a row; the height is rows times row
		// height, 3 times 50 = 150 by default.
		int w = (int) paint.measureText("0000") + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(itemHeight * 0.6f);
		int half = visibleItems / 2;
		float middle = getHeight() / 2f;
		// One extra row is drawn on each side, so a row sliding in during a drag is already there.
		for (int i = -half - 1; i <= half + 1; i++) {
			int v = step(value, i);
			// When not cyclic, a clamped step repeats an end value, so those rows are left blank.
			if (!cyclic && v != value + i)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent puts the text's centre on the row's centre.
			float y = middle + i * itemHeight + scrollOffset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(String.format("%02d", v), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragged = false;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// itemHeight / 4 is integer division: 12 pixels for a 50-pixel row.
			if (Math.abs(event.getY() - downY) > itemHeight / 4)
				dragged = true;
			// Each full row of drift moves the value one step and is taken off the offset;
			// dragging down shows smaller values.
			while (scrollOffset >= itemHeight) {
				scrollOffset -= itemHeight;
				setValue(step(value, -1));
			}
			while (scrollOffset <= -itemHeight) {
				scrollOffset += itemHeight;
				setValue(step(value, 1));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				// Rounds to the nearest row from the centre: with a height of 150 and rows of 50,
				// a tap at 130 gives 1.1 + 0.5, floored to 1, the next value. floor also rounds
				// taps above the centre correctly, so -1.1 becomes -1.
				int row = (int) Math.floor((event.getY() - getHeight() / 2f) / itemHeight + 0.5f);
				setValue(step(value, row));
			} else if (scrollOffset > itemHeight / 2f) {
				setValue(step(value, -1));
			} else if (scrollOffset < -itemHeight / 2f) {
				setValue(step(value, 1));
			}
			scrollOffset = 0;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
