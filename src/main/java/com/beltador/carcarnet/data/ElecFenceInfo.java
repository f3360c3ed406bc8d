/*
 * Electronic fence with an id, coordinates, radius, type and an int enabled flag.
 */
package com.beltador.carcarnet.data;

public class ElecFenceInfo {

	public int efenceId;
	public double latitude;
	public double longitude;
	public double radius;
	public int fenceType;
	public int enabled;

}
