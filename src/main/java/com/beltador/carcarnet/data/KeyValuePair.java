package com.beltador.carcarnet.data;

public class KeyValuePair {
    public String key;
    public String value;
}
