/*
 * Collects track points and running totals in static fields shared across the whole process.
 * Nothing here is synchronized, and callers read points back by index.
 */
package com.beltador.carcarnet.util;

import com.beltador.carcarnet.data.TrackPoint;
import com.beltador.carcarnet.thirdparty.log.AppLogger;

import java.util.ArrayList;

public class TrackRecorder {
	/**
	 * A raw list that holds TrackPoint objects; getPosition casts each element back.
	 */
	private static ArrayList positions = new ArrayList();
	private static String tag = "";
	private static int accumulatedCount = 0;
	private static double totalDistance = 0;
	
	public static int getPositionCount() {
		return positions.size();
	}

	public static TrackPoint getPosition(int i) {
		return (TrackPoint) positions.get(i);
	}

	public static void addDistance(double distance) {
		totalDistance += distance;
	}
	
	public static void addPosition(TrackPoint positionInfo) {
		AppLogger.log("testrecord", "addPosition(),position is "+positionInfo.latitude+","+positionInfo.longitude+",time is "+positionInfo.time);
		positions.add(positionInfo);
	}
	public static void addCount(int count) {
		accumulatedCount += count;
	}
}
