// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a circle (centre and radius in metres) or a polyline.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {

	private GeoPoint[] points = new GeoPoint[0];
	private int radius = 0;

	public void setCircle(GeoPoint center, int radiusMeters) {
		points = new GeoPoint[] { center };
		radius = radiusMeters;
	}

	public void setPolyLine(GeoPoint[] line) {
		points = line;
		radius = 0;
	}

	/** The circle's centre alone, or the line's points. */
	public GeoPoint[] getPoints() {
		return points;
	}

	/** Metres; 0 for a line. */
	public int getRadius() {
		return radius;
	}
}
