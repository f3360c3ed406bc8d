/*
 * Serializable clock entry with an on/off flag, time text, id and repeat text.
 */
package com.beltador.carcarnet.data;

import java.io.Serializable;

public class ClockInfo implements Serializable {
	public boolean open;
	public String time;
	public long id;
	public String repeat;
}
