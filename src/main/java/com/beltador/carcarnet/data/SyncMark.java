package com.beltador.carcarnet.data;

public class SyncMark {
    public long id;
    public int type;
}
