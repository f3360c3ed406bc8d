// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the layer showing one position with a heading.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

	private Drawable marker = null;
	private boolean compass = false;
	private LocationData data = null;

	public MyLocationOverlay(MapView mapView) {
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}
}
