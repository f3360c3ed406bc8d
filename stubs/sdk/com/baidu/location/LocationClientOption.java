// Stand-in for the Baidu Location SDK (com.baidu.location): a LocationClient's settings.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps = false;
	String coorType = "bd09ll";
	/** Milliseconds between fixes; below 1000 means one fix per start. */
	int scanSpan = 0;
	/** 1: GPS first, 2: network first. */
	int priority = 2;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		// Ignored here: fixes keep the provider's coordinates, unlike the Baidu SDK.
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
