// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): turns a geo point into the map view's pixel coordinates.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	/** Fills and returns out, or a new Point when out is null. */
	Point toPixels(GeoPoint point, Point out);
}
