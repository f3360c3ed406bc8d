/*
 * Holder for a repeat string and an open flag, with no logic.
 */
package com.beltador.carcarnet.data;

public class SilenceSetting {
    public String repeat;
    public boolean open;
}
