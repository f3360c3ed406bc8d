package com.beltador.carcarnet.data;

public class GpsReport {
    public int type;
    public int speed;
    public String name;
    public double latitude;
    public double longitude;
    public int satellites;
    public int precision;
    public int signal;
    public int age;
    public long createdTime;
    public long now;
    public long lastRecvTime;
    public long lastGpsTime;

}
