// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the map view. It draws no tiles; it keeps the centre, zoom,
// overlays and listener, projects geo points to pixels (Web Mercator, 256-pixel tiles), lays out child views at their
// geo points, pans on a drag and hands a tap to the item overlays, topmost first.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 19;

	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	private boolean satellite = false;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener listener = null;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private float downX, downY, lastX, lastY;
	private boolean dragging = false;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint point, Point out) {
			double size = worldSize();
			if (out == null) {
				out = new Point();
			}
			out.x = (int) Math.round(mercatorX(point, size) - mercatorX(center, size) + viewWidth() / 2.0);
			out.y = (int) Math.round(mercatorY(point, size) - mercatorY(center, size) + viewHeight() / 2.0);
			return out;
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** This map draws no zoom buttons of its own, so there is nothing to switch. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
	}

	public float getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public int getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public Projection getProjection() {
		return projection;
	}

	/** The highest zoom level at which both corners fit in the view. */
	public int getZoomToBound(GeoPoint a, GeoPoint b) {
		for (int z = MAX_ZOOM; z > MIN_ZOOM; z--) {
			double size = 256 * Math.pow(2, z);
			if (Math.abs(mercatorX(a, size) - mercatorX(b, size)) <= viewWidth()
					&& Math.abs(mercatorY(a, size) - mercatorY(b, size)) <= viewHeight()) {
				return z;
			}
		}
		return MIN_ZOOM;
	}

	/** The listener hears onMapLoadFinish once, from the main looper, as soon as the map is ready. */
	public void regMapViewListener(BMapManager manager, final MKMapViewListener l) {
		listener = l;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == l) {
					l.onMapLoadFinish();
				}
			}
		});
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Nothing is drawn, so there is no rendering to suspend, whereas the Baidu SDK's map view
	 * pauses and resumes drawing here.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		// Only drops the listener and pending posts; there are no native map resources to free,
		// unlike the Baidu SDK.
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapview_lat", center.getLatitudeE6());
		state.putInt("mapview_lng", center.getLongitudeE6());
		state.putFloat("mapview_zoom", zoom);
		state.putBoolean("mapview_satellite", satellite);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("mapview_lat")) {
			center = new GeoPoint(state.getInt("mapview_lat"), state.getInt("mapview_lng"));
			zoom = state.getFloat("mapview_zoom");
			satellite = state.getBoolean("mapview_satellite");
			refresh();
		}
	}

	void animationFinished() {
		final MKMapViewListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onMapAnimationFinish();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a one-finger drag and a tap are handled; the Baidu SDK also zooms on pinch and on
		// double tap.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				dragging = true;
			}
			if (dragging) {
				center = fromPixels(viewWidth() / 2.0 - (event.getX() - lastX), viewHeight() / 2.0 - (event.getY() - lastY));
				lastX = event.getX();
				lastY = event.getY();
				refresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (listener != null) {
					listener.onMapMoveFinish();
				}
			} else {
				GeoPoint tapped = fromPixels(event.getX(), event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					Overlay overlay = overlays.get(i);
					if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay) overlay).onTap(tapped, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = getWidth() / 2;
			int y = getHeight() / 2;
			int align = LayoutParams.CENTER;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.point != null) {
					Point p = projection.toPixels(params.point, null);
					x = p.x;
					y = p.y;
				}
				x += params.x;
				y += params.y;
				align = params.align;
			}
			int horizontal = align & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = align & Gravity.VERTICAL_GRAVITY_MASK;
			int left = horizontal == Gravity.LEFT ? x : horizontal == Gravity.RIGHT ? x - w : x - w / 2;
			int top = vertical == Gravity.TOP ? y : vertical == Gravity.BOTTOM ? y - h : y - h / 2;
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.CENTER);
	}

	/** An unmeasured view (not yet laid out) projects as if it filled the screen. */
	private int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	private double worldSize() {
		return 256 * Math.pow(2, zoom);
	}

	private static double mercatorX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360 * size;
	}

	private static double mercatorY(GeoPoint p, double size) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.getLatitudeE6() / 1e6))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	GeoPoint fromPixels(double x, double y) {
		double size = worldSize();
		double mx = mercatorX(center, size) + x - viewWidth() / 2.0;
		double my = mercatorY(center, size) + y - viewHeight() / 2.0;
		double lng = mx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * my / size)));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
	}

	/** Places a child view at a geo point (or the view's centre when null), shifted by x, y pixels, aligned by Gravity bits. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int CENTER = Gravity.CENTER;

		GeoPoint point;
		int x;
		int y;
		int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			this(width, height, point, 0, 0, align);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.align = align;
		}
	}
}
