/*
 * Id and integer type pair, zero until set; no logic.
 */
package com.beltador.carcarnet.data;

public class PushExtra {
    public long id;
    public int type;
}
