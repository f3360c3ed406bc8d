/*
 * Serializable coordinate and speed holder whose constructor sets the zeros the fields already
 * default to.
 */
package com.beltador.carcarnet.data;

import java.io.Serializable;

public class GeoPosition implements Serializable {

    public double longitude;
    public double latitude;
    public int speed;

    public GeoPosition()
    {
        longitude = 0.0;
        latitude = 0.0;
        speed = 0;
    }

}
