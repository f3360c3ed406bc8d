// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): one marker of an ItemizedOverlay.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	Drawable marker = null;
	/** Which point of the marker sits on the geo point, as fractions of its size: bottom centre by default. */
	float anchorX = 0.5f;
	float anchorY = 1.0f;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}
}
