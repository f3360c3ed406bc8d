/*
 * Vertical A–Z index strip for a ListView. onDraw paints the 26 letters in fixed 30-pixel rows,
 * and onTouchEvent maps the finger's y position to a row. It then shows that letter in a hint
 * TextView and scrolls the list to the position returned by the adapter's SectionIndexer.
 * setListView and setTextView must both be called before the first touch.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SideBarWithoutHead extends View {
	private TextView hintView;
	private ListView listView;
	private SectionIndexer indexer = null;
	private char[] letters;
	/**
	 * Row height in pixels, shared by drawing and hit-testing so that the two stay aligned.
	 */
	private final int itemHeight = 30;

	public SideBarWithoutHead(Context context) {
		super(context);
		initLetters();
	}

	public SideBarWithoutHead(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLetters();
	}

	public SideBarWithoutHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLetters();
	}

	private void initLetters() {
		letters = new char[26];
		// j is a char used as the array index, running from 0 to 25 alongside 'A' to 'Z'.
		for (char i = 'A', j = 0; i <= 'Z'; i++, j++)
			letters[j] = i;
	}

	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(22);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		paint.setTextAlign(Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		for (int i = 0; i < letters.length; i++) {
			// Baselines sit at the bottom of each row: letter i is drawn at y = (i + 1) × 30, so
			// 'C' lands at 90.
			canvas.drawText(String.valueOf(letters[i]), widthCenter, i
					* itemHeight + itemHeight, paint);
		}
		super.onDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The float y is truncated and then divided by the row height, so y = 95 gives row 3,
		// which is 'D'. Rows past the last clamp to 'Z', and negative rows clamp to 'A'.
		int index = (int) event.getY() / itemHeight;
		if (index >= letters.length) {
			index = letters.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("" + letters[index]);
			// 获取自定义适配器对象
			if (indexer == null)
				indexer = (SectionIndexer) listView.getAdapter();
			// The indexer is fetched from the adapter here when setListView ran before the adapter
			// was set. The letter's char code, 65 for 'A', is passed as the section, and a result
			// of -1 leaves the list where it is.
			int position = indexer.getPositionForSection(letters[index]);
			if (position == -1) {
				return true;
			} else {
				listView.setSelection(position);
			}
		} else {
			// Any action other than down or move, such as up, hides the hint.
			hintView.setVisibility(View.INVISIBLE);
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	public void setListView(ListView list) {
		listView = list;
		indexer = (SectionIndexer) list.getAdapter();
	}

	public void setTextView(TextView hintView) {
		this.hintView = hintView;
	}
}
