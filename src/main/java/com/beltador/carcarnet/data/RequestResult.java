/*
 * Serializable result slot filled by parsers and error listeners, which put 30001 in code; code
 * starts at 0.
 */
package com.beltador.carcarnet.data;

import java.io.Serializable;

public class RequestResult implements Serializable {
    public String simCard;
    public String imei;
    public String token;
    public int deviceIcon;
    public String deviceName;
    public int deviceId;
    public int code = 0;
    public String description = "";
}
