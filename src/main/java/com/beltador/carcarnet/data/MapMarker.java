package com.beltador.carcarnet.data;

public class MapMarker {
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String text = "";
    public Boolean selected = false;
}
