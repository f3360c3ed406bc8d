package com.beltador.carcarnet.data;

public class SessionInfo {
    public String name = "";
    public String value = "";
    public boolean enabled = false;
}
