package com.beltador.carcarnet.data;

import java.io.Serializable;

/**
 * Strings start empty rather than null, and authLevel starts at 2.
 */
public class DeviceInfo implements Serializable {

	public int type = 0;
	public String name = "";
	public String plate = "";
	public int onlineStatus = 0;
	public int authLevel = 2;
	public String imei = "";
	public int groupId = 0;
	public String iccid = "";
	public long createTime = 0;
	public int ownerType = 0;
	public String remark = "";
	public boolean locked = false;

	public String phone = "";

}
