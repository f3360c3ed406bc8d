package com.beltador.carcarnet.data;

import java.io.Serializable;

public class GeoPoint2 implements Serializable {

    public double longitude;
    public double latitude;
    public int speed;

    public GeoPoint2()
    {
        longitude = 0.0;
        latitude = 0.0;
        speed = 0;
    }

}
