package com.beltador.carcarnet.data;

/**
 * state stays null until assigned.
 */
public class DeviceState {

	public String state;

}
