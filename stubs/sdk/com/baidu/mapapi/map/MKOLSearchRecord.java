// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): one package of the offline-map city catalogue.
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** Bytes. */
	public int size;
	/** 1 province (see childCities), 2 city, 3 country. */
	public int cityType;
	public ArrayList<MKOLSearchRecord> childCities = new ArrayList<MKOLSearchRecord>();
}
