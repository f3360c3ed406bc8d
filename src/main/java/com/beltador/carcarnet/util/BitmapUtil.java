/*
 * Both methods return a new ARGB_8888 bitmap. roundCorners leaves the photo untouched, while
 * viewToBitmap measures and lays out the view it draws.
 */
package com.beltador.carcarnet.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Bitmaps made from views and photos.
 */
public class BitmapUtil {

	/**
	 * Draws a view that is not attached to a window (an inflated layout) into a bitmap of its
	 * natural size, e.g. a name label used as a map marker.
	 */
	public static Bitmap viewToBitmap(View view) {
		// UNSPECIFIED on both axes lets the view take the size its content wants.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// At least 1 pixel each way, because createBitmap rejects a zero size.
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		// Layout must come before draw, or the children are not placed.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Rounds the corners of a head photo (a radius of one tenth of its shorter side), so it fits
	 * the rounded head frame.
	 */
	public static Bitmap roundCorners(Bitmap photo) {
		int width = photo.getWidth();
		int height = photo.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// A 200 by 100 photo gets a radius of 10.
		float radius = Math.min(width, height) / 10f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the photo only where the rounded rectangle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(photo, rect, rect, paint);
		return output;
	}
}
