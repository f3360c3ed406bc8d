package com.beltador.carcarnet.data;

public class SyncMark {
    public long timeMillis;
    public int type;
}
