package com.beltador.carcarnet.data;

import java.io.Serializable;

public class DeviceSettings  implements Serializable
{
    public long lastTime = 0l;
    public int mode = 2;
    public String title = "";
    public int level = 3;
    public String address = "";
    public String remark = "";
    public int status = 0;
    public boolean enabled = false;
    public int interval = 1;
    public int count = 1;

}
