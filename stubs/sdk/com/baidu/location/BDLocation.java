// Stand-in for the Baidu Location SDK (com.baidu.location): one fix, taken from an android.location.Location
// (coordinates, speed and bearing passed through unchanged).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float speed;
	private final float direction;

	BDLocation(Location fix) {
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
		// Metres per second as Android gives it; the Baidu SDK reports km/h.
		speed = fix.getSpeed();
		direction = fix.getBearing();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public float getDerect() {
		return direction;
	}
}
