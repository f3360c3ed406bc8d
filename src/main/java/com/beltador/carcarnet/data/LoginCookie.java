/*
 * Mutable holder for one cookie string, with no logic.
 */
package com.beltador.carcarnet.data;

/**
 * cookie stays null until assigned.
 */
public class LoginCookie {

	public String cookie;

}
