package com.beltador.carcarnet.data;

import java.io.Serializable;

/**
 * Serializable; no field is validated or defaulted beyond Java zero and null.
 */
public class AlarmData implements Serializable {

	public long alarmId;

	public long alarmTime;
	public int alarmType;
	public String alarmName;

	public long endTime;
	public int count;

	public double latitude;
	public double longitude;
	public int level;

	public int status;
	public String address;
}
