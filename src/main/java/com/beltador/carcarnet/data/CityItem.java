/*
 * Pairs a display name with a Baidu map offline search record.
 */
package com.beltador.carcarnet.data;

import com.baidu.mapapi.map.MKOLSearchRecord;

public class CityItem {
	
	public String name;
	
	public MKOLSearchRecord record;
	
}
