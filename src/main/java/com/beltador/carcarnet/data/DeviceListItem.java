/*
 * Serializable device row whose fields start at fixed defaults, icon 2, moveStatus 3, interval and
 * count 1, until filled.
 */
package com.beltador.carcarnet.data;

import java.io.Serializable;

public class DeviceListItem  implements Serializable
{
    public long deviceId = 0l;
    public int icon = 2;
    public String shortNumber = "";
    public int moveStatus = 3;
    public String name = "";
    public String remark = "";
    public int status = 0;
    public boolean enabled = false;
    public int interval = 1;
    public int count = 1;

}
