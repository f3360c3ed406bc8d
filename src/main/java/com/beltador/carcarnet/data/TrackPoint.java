package com.beltador.carcarnet.data;

public class TrackPoint {
    public long time;
    public double latitude;
    public double longitude;
    public int speed;
    public int direction;
    public int satellites;
    public TrackPoint()
    {
        time = 0;
        latitude = 0.0;
        longitude = 0.0;
        speed = 0;
        direction = 0;
        satellites = 0;
    }
    public TrackPoint(TrackPoint t)
    {
        time = t.time;
        latitude = t.latitude;
        longitude = t.longitude;
        speed = t.speed;
        direction = t.direction;
        satellites = t.satellites;
    }
}
