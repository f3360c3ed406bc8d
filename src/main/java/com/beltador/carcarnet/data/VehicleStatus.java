/*
 * Plain mutable holder for one vehicle's type, position, heading, speed and display fields, with
 * no logic.
 */
package com.beltador.carcarnet.data;

public class VehicleStatus {
    public int targetType;
    public int move;
    public String portrait;
    public String name;
    public double lng;
    public int locationStatus;
    public double lat;
    public int course;
    public int speed;
    public long id;
}
