/*
 * One stop with its position, index, and begin and end times in milliseconds.
 */
package com.beltador.carcarnet.data;

public class StopRecord {

	public double longitude;
	public double latitude;

	public int index;

	public long beginMillis;
	public long endMillis;

}
