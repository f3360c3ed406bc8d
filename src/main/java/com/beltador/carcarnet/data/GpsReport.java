/*
 * Plain mutable record of one device's reported position, motion and timestamps;
 * getReportSignalLevel reads its speed, deviceIcon and times.
 */
package com.beltador.carcarnet.data;

public class GpsReport {
    public int course;
    public int speed;
    public String name;
    public double latitude;
    public double longitude;
    public int deviceIcon;
    public int deviceId;
    public int overspeed;
    public int signalLevel;
    public long systemTime;
    public long serverTime;
    public long heartTime;
    public long gpsTime;

}
