package com.beltador.carcarnet.data;

/**
 * needPassword and hasMore are independent flags that both start false.
 */
public class CmdItem {
	public boolean needPassword;
	public boolean hasMore;
	public String name;
	public String command;
}
