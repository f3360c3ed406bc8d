package com.beltador.carcarnet.data;

public class MessageRecord {
    public int kind ;
    public int status;

    public long time;
    public String sender;
    public String text;
}
