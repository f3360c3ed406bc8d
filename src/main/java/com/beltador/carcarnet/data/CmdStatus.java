/*
 * Serializable state of one issued command, filled by parsing and updated while its status is
 * polled.
 */
package com.beltador.carcarnet.data;

import java.io.Serializable;

public class CmdStatus implements Serializable {

	public long id;
	public String deviceId;
	public String response;
	public long sendTime;
	public long responseTime;
	public int status;
	public String message;
	public String command;

}
