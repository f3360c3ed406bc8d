/*
 * Holder for speed plus four timestamps; this class fixes no unit or epoch for them.
 */
package com.beltador.carcarnet.data;

import java.io.Serializable;

/**
 * Serializable; all time fields are raw longs with no checks.
 */
public class PositionStatus implements Serializable {

	public int speed;
	public long serverTime;
	public long gpsTime;
	public long heartTime;
	public long expireTime;
}
