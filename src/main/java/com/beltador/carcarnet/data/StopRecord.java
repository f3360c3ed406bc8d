package com.beltador.carcarnet.data;

/**
 * Plain holder; coordinates and times are not validated here.
 */
public class StopRecord {

	public double longitude;
	public double latitude;

	public int type;

	public long startTime;
	public long endTime;

}
