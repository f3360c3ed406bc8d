/*
 * Vertical pair of zoom buttons for a Baidu MapView. The constructor creates the buttons in code,
 * with zoom-in above zoom-out. Clicks are matched by button reference and call zoomIn or zoomOut,
 * which zoom the map held in mapRef and then enable or disable the buttons near the zoom limits.
 * setMap must receive a MapView before the first click.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;
import com.beltador.carcarnet.R;

import java.lang.ref.WeakReference;

/**
 * 地图放大缩小控制器
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

	private WeakReference mapRef = null;

	private ImageButton zoomInButton = null;// 向上放大按钮

	private ImageButton zoomOutButton = null;// 向下缩小按钮

	public ZoomControlView(Context context) {
		this(context, null);
	}

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		zoomInButton = new ImageButton(context);
		zoomInButton.setBackgroundResource(R.drawable.nav_btn_zoom_in);
		zoomInButton.setOnClickListener(this);

		zoomOutButton = new ImageButton(context);
		zoomOutButton.setBackgroundResource(R.drawable.nav_btn_zoom_out);
		zoomOutButton.setOnClickListener(this);

		// One WRAP_CONTENT params object is reused for both buttons.
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(zoomInButton, params);
		addView(zoomOutButton, params);
	}

	/**
	 * 放大
	 */
	public void zoomIn() {
		MapView mapView = (MapView) mapRef.get();
		// 放大
		mapView.getController().zoomIn();
		// Zoom-in is disabled one level below the maximum, so with a maximum of 19, reaching 18
		// turns it off. Otherwise zoom-out is re-enabled, since an earlier zoomOut may have
		// disabled it.
		if (mapView.getZoomLevel() >= mapView.getMaxZoomLevel() - 1) {
			zoomInButton.setEnabled(false);
		} else {
			if (!zoomOutButton.isEnabled())
				zoomOutButton.setEnabled(true);
		}
	}

	/**
	 * 缩小
	 */
	public void zoomOut() {
		MapView mapView = (MapView) mapRef.get();
		// 缩小
		mapView.getController().zoomOut();
		// Mirror of zoomIn: with a minimum of 3, reaching 4 disables zoom-out; otherwise zoom-in
		// is re-enabled.
		if (mapView.getZoomLevel() <= mapView.getMinZoomLevel() + 1) {
			zoomOutButton.setEnabled(false);
		} else {
			if (!zoomInButton.isEnabled())
				zoomInButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == zoomOutButton) {
			zoomOut();

		} else if (view == zoomInButton) {
			zoomIn();
		}
	}

	public void setMap(Object object) {
		if (object instanceof MapView) {
			mapRef = new WeakReference(object);
		}

	}

	@Override
	public void setOrientation(int orientation) {
		// Any requested orientation, for example HORIZONTAL, is replaced by VERTICAL, so the
		// buttons always stack.
		super.setOrientation(VERTICAL);
	}
}
