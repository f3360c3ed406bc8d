package com.beltador.carcarnet.data;

import java.io.Serializable;

/**
 * Serializable; all time fields are raw longs with no checks.
 */
public class GpsStatus2 implements Serializable {

	public int speed;
	public long currentTime;
	public long lastTime;
	public long mode;
	public long expireTime;
}
