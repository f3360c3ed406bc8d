package com.beltador.carcarnet.data;

import java.io.Serializable;

/**
 * Serializable; all time fields are raw longs with no checks.
 */
public class GpsStatus2 implements Serializable {

	public int satellites;
	public long timestamp;
	public long lastFix;
	public long updateTime;
	public long expireTime;
}
