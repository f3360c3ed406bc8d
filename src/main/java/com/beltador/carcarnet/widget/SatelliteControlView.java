/*
 * Two-button switch between the normal and satellite display of a Baidu MapView. The constructor
 * inflates the buttons and listens to their clicks. setMap must supply the MapView before either
 * button is pressed, since both switch methods read the map from mapRef and then swap the button
 * backgrounds to mark the active mode.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.beltador.carcarnet.R;

import java.lang.ref.WeakReference;

/**
 * 地图卫星图控制器
 */
public class SatelliteControlView extends LinearLayout implements View.OnClickListener {

	/**
	 * Held weakly so that this control does not keep the map alive; it stays null until setMap
	 * gets a MapView.
	 */
	private WeakReference mapRef = null;

	private TextView normalButton = null;// 普通按钮

	private TextView satelliteButton = null;// 卫星按钮

	public SatelliteControlView(Context context) {
		this(context, null);
	}

	public SatelliteControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.customwidget_satellite, this);
		normalButton = (TextView) findViewById(R.id.tvNormal);
		satelliteButton = (TextView) findViewById(R.id.tvSatellite);

		normalButton.setOnClickListener(this);
		satelliteButton.setOnClickListener(this);
	}

	/**
	 * 卫星视图
	 */
	public void switchToSatellite() {
		((MapView) mapRef.get()).setSatellite(true);
		// Each mode has its own left and right background pair, so both buttons are restyled
		// together.
		normalButton.setBackgroundResource(R.drawable.mode_satelite_left);
		satelliteButton.setBackgroundResource(R.drawable.mode_satelite_right);

	}

	/**
	 * 普通视图
	 */
	public void switchToNormal() {
		((MapView) mapRef.get()).setSatellite(false);
		normalButton.setBackgroundResource(R.drawable.mode_normal_left);
		satelliteButton.setBackgroundResource(R.drawable.mode_normal_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvNormal:
			switchToNormal();
			break;
		case R.id.tvSatellite:
			switchToSatellite();
			break;
		default:
			break;
		}
	}

	public void setMap(Object object) {
		// Any other object is ignored and leaves the previous reference in place.
		if (object instanceof MapView)
			mapRef = new WeakReference(object);
	}
}
