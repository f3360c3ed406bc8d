/*
 * Orders AlarmData records by ascending gpsTime; compare casts both arguments, so any other
 * element type throws ClassCastException.
 */
package com.beltador.carcarnet.sort;

import com.beltador.carcarnet.data.AlarmData;

import java.util.Comparator;

public class RecordComparator implements Comparator {
	
	/**
	 * Equal times compare as 0.
	 */
	public int compareRecords(AlarmData a, AlarmData b) {
		return a.gpsTime < b.gpsTime ? -1 : (a.gpsTime == b.gpsTime ? 0 : 1);
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareRecords((AlarmData) obj1, (AlarmData) obj2);
	}

}
