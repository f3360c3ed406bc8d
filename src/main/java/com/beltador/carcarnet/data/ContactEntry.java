/*
 * Plain name-and-phone pair with no validation or defaults.
 */
package com.beltador.carcarnet.data;

public class ContactEntry {
	public String name;
	public String phone;
}
