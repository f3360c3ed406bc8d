/*
 * Contact record whose fields start at zero, empty strings or false.
 */
package com.beltador.carcarnet.data;

public class ContactInfo {

	public long id = 0;
	public long allowEndTime = 0;
	public String name = "";
	public String headUrl = "";
	public boolean chosen = false;

	public int visible = 0;
}
