/*
 * Named coordinates plus a boxed selected flag that starts false.
 */
package com.beltador.carcarnet.data;

public class NearbyPlace {
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String name = "";
    public Boolean selected = false;
}
