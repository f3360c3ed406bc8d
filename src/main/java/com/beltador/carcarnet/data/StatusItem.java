package com.beltador.carcarnet.data;

public class StatusItem {
    public String message;
    public boolean flag;
}
