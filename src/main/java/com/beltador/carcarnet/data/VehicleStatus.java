package com.beltador.carcarnet.data;

public class VehicleStatus {
    public int state;
    public int alarm;
    public String driver;
    public String plate;
    public double mileage;
    public int fuel;
    public double temperature;
    public int direction;
    public int speed;
    public long timeMillis;
}
