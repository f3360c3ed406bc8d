/*
 * Draws a fixed frame: nothing moves, and drawViewfinder only asks for a redraw. The frame is
 * recomputed from the view's size on each draw, so it follows layout changes.
 */
package com.beltador.carcarnet.thirdparty.barcodewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.beltador.carcarnet.R;

/**
 * Drawn over the camera preview: a square frame in the middle where the code goes, the rest
 * masked, and a laser line across the frame.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame's side is three fifths of the shorter side: on a 1080 by 1920 view the side is
		// 648 and the frame runs from 216, 636 to 864, 1284.
		int side = Math.min(width, height) * 3 / 5;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// Four masks, top and bottom across the full width plus left and right beside the frame,
		// cover everything but the frame without overlapping.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// The shared paint's style and colour are set again before each pass.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(frameColor);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(laserColor);
		int middle = frame.centerY();
		// A bar three pixels tall on the frame's centre line, kept inside the two-pixel border.
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
	}
}
