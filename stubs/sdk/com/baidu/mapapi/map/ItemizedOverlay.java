// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a layer of markers. MapView hands it each tap;
// a tap on a marker's drawable reaches onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map: the topmost marker whose drawable covers the point gets onTap(index). */
	public boolean onTap(GeoPoint point, MapView map) {
		Point tap = map.getProjection().toPixels(point, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			// A marker with no intrinsic size is hit-tested as a 48 by 48 pixel box, and markers
			// are never drawn, unlike the Baidu SDK.
			int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 48;
			int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 48;
			Point p = map.getProjection().toPixels(item.getPoint(), null);
			int left = p.x - Math.round(item.anchorX * w);
			int top = p.y - Math.round(item.anchorY * h);
			if (tap.x >= left && tap.x <= left + w && tap.y >= top && tap.y <= top + h) {
				return onTap(i);
			}
		}
		return false;
	}
}
