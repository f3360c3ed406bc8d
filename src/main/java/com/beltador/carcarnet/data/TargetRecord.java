/*
 * Plain holder of kind, status, id, portrait and name; no logic.
 */
package com.beltador.carcarnet.data;

public class TargetRecord {
    public int kind ;
    public int status;

    public long id;
    public String portrait;
    public String name;
}
