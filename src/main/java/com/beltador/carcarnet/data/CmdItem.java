package com.beltador.carcarnet.data;

/**
 * enabled and selected are independent flags that both start false.
 */
public class CmdItem {
	public boolean enabled;
	public boolean selected;
	public String name;
	public String code;
}
