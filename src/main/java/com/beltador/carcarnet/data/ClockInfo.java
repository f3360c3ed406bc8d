package com.beltador.carcarnet.data;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping fields changes its serialized form.
 */
public class ClockInfo implements Serializable {
	public boolean enabled;
	public String name;
	public long time;
	public String value;
}
