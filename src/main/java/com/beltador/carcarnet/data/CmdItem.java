package com.beltador.carcarnet.data;

/**
 * enabled and hasMore are independent flags that both start false.
 */
public class CmdItem {
	public boolean enabled;
	public boolean hasMore;
	public String name;
	public String command;
}
