/*
 * Push message payload holding a type code and the related alarm id.
 */
package com.beltador.carcarnet.data;

public class PushInfo {

	public int type;
	public long alarmId;

}
