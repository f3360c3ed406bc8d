/*
 * Serializable holder for one alarm report: device, alarm type, times, position, course, speed and
 * GPS status.
 */
package com.beltador.carcarnet.data;

import java.io.Serializable;

public class AlarmData implements Serializable {

	public long alarmId;

	public long gpsTime;
	public int alarmType;
	public String deviceName;

	public long receiveTime;
	public int deviceId;

	public double latitude;
	public double longitude;
	public int course;

	public int speed;
	public String gpsStatus;
}
