// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the position a MyLocationOverlay shows, in degrees.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float direction;
}
