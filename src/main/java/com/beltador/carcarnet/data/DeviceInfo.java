package com.beltador.carcarnet.data;

import java.io.Serializable;

/**
 * Strings start empty rather than null, and verifyFlag starts at 2.
 */
public class DeviceInfo implements Serializable {

	/**
	 * Every field has an initializer, so a new instance is readable at once, with an unset id
	 * reading as 0 and owned as false.
	 */
	public int icon = 0;
	public String name = "";
	public String deviceType = "";
	public int fenceStatus = 0;
	public int verifyFlag = 2;
	public String imei = "";
	public int hiddenFlag = 0;
	public String shortNumber = "";
	public long id = 0;
	public int fansNum = 0;
	public String deviceStatus = "";
	public boolean owned = false;

	public String phone = "";

}
