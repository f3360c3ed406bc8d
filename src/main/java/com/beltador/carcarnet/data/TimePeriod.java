/*
 * Begin and end times kept as strings, unparsed and unchecked.
 */
package com.beltador.carcarnet.data;

public class TimePeriod {
    public String beginTime;
    public String endTime;
}
