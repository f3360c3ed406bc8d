/*
 * One point of a device track, held either as numeric latitude and longitude or as server
 * coordinate strings. Each of the three constructors fills a different set of fields.
 */
package com.beltador.carcarnet.data;

public class TrackPoint {
    public long time;
    public double latitude;
    public double longitude;
    public int speed;
    public int direction;
    public int satellites;
    public String coordinate;
    public String fromPosition;
    public long systemTime;
    public long heartTime;
    public long serverTime;
    /**
     * Explicitly zeroes the numeric fields; the coordinate strings stay null and the three extra
     * timestamps stay 0.
     */
    public TrackPoint()
    {
        time = 0;
        latitude = 0.0;
        longitude = 0.0;
        speed = 0;
        direction = 0;
        satellites = 0;
    }
    /**
     * Copies only time, position, speed, direction and satellites. The coordinate strings and the
     * systemTime, heartTime and serverTime fields of the copy keep their defaults.
     */
    public TrackPoint(TrackPoint t)
    {
        time = t.time;
        latitude = t.latitude;
        longitude = t.longitude;
        speed = t.speed;
        direction = t.direction;
        satellites = t.satellites;
    }
    // A server track point: coordinate is "lng,lat"; fromPosition is the previous point's
    // "lng,lat" in a playback, the point itself or null on the live track.
    public TrackPoint(String coordinate, String fromPosition, long gpsTime, int speed, int course,
            long systemTime, long heartTime, long serverTime)
    {
        // This constructor leaves latitude, longitude and satellites at 0, so position is carried
        // only by the coordinate strings.
        this.coordinate = coordinate;
        this.fromPosition = fromPosition;
        this.time = gpsTime;
        this.speed = speed;
        this.direction = course;
        this.systemTime = systemTime;
        this.heartTime = heartTime;
        this.serverTime = serverTime;
    }
    public String getCoordinate()
    {
        return coordinate;
    }
    public String getFromPosition()
    {
        return fromPosition;
    }
    public long getTime()
    {
        return time;
    }
    public int getSpeed()
    {
        return speed;
    }
    /**
     * Returns direction, which the string constructor fills from its course argument.
     */
    public int getHeading()
    {
        return direction;
    }
    public long getServerTime()
    {
        return serverTime;
    }
    public long getHeartTime()
    {
        return heartTime;
    }
}
