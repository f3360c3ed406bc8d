/*
 * Mutable holder for one int count, with no logic.
 */
package com.beltador.carcarnet.data;

/**
 * count defaults to 0 until assigned.
 */
public class MessageCount {

	public int count;

}
