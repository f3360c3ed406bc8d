/*
 * Draws a recorded route as a polyline on a Baidu map view and computes great-circle distances
 * between coordinates. Before drawLine, the caller supplies the point list with setLineList, the
 * controller with setMapController and an overlay through resetOverlay. drawLine then pans toward
 * the latest point, replaces the overlay's contents and refreshes the view. Each point holds its
 * position as a longitude,latitude string, which is parsed and scaled to integer microdegrees for
 * the map API.
 */
package com.beltador.carcarnet.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.data.TrackPoint;

import java.util.List;

public class MapLineManager {
	/**
	 * Equatorial radius in kilometres, so distance returns kilometres.
	 */
	private static double earthRadius = 6378.137;
	public MapView mapView = null;
	public Activity activity = null;
	private List<TrackPoint> lineList = null;
	private MapController mapController = null;
	private GraphicsOverlay overlay = null;
	private Drawable marker = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Display display = null;
	
	public MapLineManager(MapView map, Activity act){
		if( map != null ){
			mapView = map;
		}
		if( act != null ){
			activity = act;
		}
	}
	
	private static double toRadians(double d) {
		return d * Math.PI / 180;
	}

	/**
	 * Haversine formula on a sphere. Example: from (0,0) to (1,0), a is 0.017453 rad and sin(a/2)
	 * is 0.0087265; asin of that, times 2 times the radius, gives about 111.32 km.
	 */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = toRadians(lng1) - toRadians(lng2);
		return Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))) * 2 * earthRadius;
	}
	
	/**
	 * Uses the first count points of lineList, so count must not exceed its size. Each coordinate
	 * string splits on the comma into longitude, then latitude; for example, 114.1,22.5 becomes
	 * GeoPoint(22500000, 114100000), with latitude first.
	 */
	private Graphic buildLine(int count) {
		GeoPoint[] linePoints = new GeoPoint[count];
		for (int i = 0; i < count; i++) {
			String str = lineList.get(i).getCoordinate();
			Double longitude = Double.parseDouble(str.split(",")[0]);
			Double latitude = Double.parseDouble(str.split(",")[1]);
			int x = (int) (longitude * 1E6);
			int y = (int) (latitude * 1E6);
			linePoints[i] = new GeoPoint(y, x);
		}

		Geometry lineGeometry = new Geometry();
		lineGeometry.setPolyLine(linePoints);
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 255;
		lineColor.blue = 0;
		// A semi-transparent green stroke, five units wide.
		lineColor.alpha = 150;
		lineSymbol.setLineSymbol(lineColor, 5);
		return new Graphic(lineGeometry, lineSymbol);
	}
	
	/**
	 * Removes every overlay from the map, not only the route, and installs a fresh graphics
	 * overlay for drawLine to fill.
	 */
	public void resetOverlay() {
		mapView.getOverlays().clear();
		overlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(overlay);
		mapView.refresh();
	}
	
	public void setMapController(MapController controller) {
		mapController = controller;
	}
	
	public void addLinePoint(TrackPoint point) {
		lineList.add(point);
	}
	
	/**
	 * count is a number of points, not an index: the map moves to point count - 1 and draws points
	 * 0 through count - 1. A count of 0 returns false without touching the map.
	 */
	public boolean drawLine(int count) {
		if (count == 0) {
			return false;
		}
		moveToPoint(count);
		markStart();
		clearLine();
		Graphic lineGraphic = buildLine(count);
		overlay.setData(lineGraphic);
		mapView.refresh();
		return true;
	}
	
	public boolean setLineList(List<TrackPoint> list) {
		if (list == null) {
			Log.e("vvgps", "MyMapManager::setLineList() , list is null!");
			return false;
		}
		
		lineList = list;
		return true;
	}

	public List<TrackPoint> getLineList() {
		if (lineList == null) {
			Log.e("vvgps", "MyMapManager::getLineList() , lineInfoList is null!");
		}
		return lineList;
	}
	
	/**
	 * Pans only when the point's pixel position falls outside the middle band, 30% to 70% of the
	 * screen, on either axis. On a display 1080 pixels wide, any x from 324 to 756 leaves the map
	 * still.
	 */
	public void moveToPoint(int index) {
		display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		String str = lineList.get(index - 1).getCoordinate();
		Double longitude = Double.parseDouble(str.split(",")[0]);
		Double latitude = Double.parseDouble(str.split(",")[1]);
		int x = (int) (longitude * 1E6);
		int y = (int) (latitude * 1E6);

		GeoPoint point = new GeoPoint(y, x);
		Point screenPoint = mapView.getProjection().toPixels(point, null);
		
		if (screenPoint.x < screenWidth * 0.3 || screenPoint.x > screenWidth * 0.7 || screenPoint.y < screenHeight * 0.3 || screenPoint.y > screenHeight * 0.7) {
			mapController.animateTo(point);
		}
	}
	
	public boolean markStart() {
		if (lineList.size() == 0) {
			return false;
		}
		String str = lineList.get(0).getCoordinate();
		Double longitude = Double.valueOf(str.split(",")[0]);
		Double latitude = Double.valueOf(str.split(",")[1]);
		GeoPoint startPoint = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		OverlayItem startItem = new OverlayItem(startPoint, "start", "start");
		startItem.setMarker(marker);
		return true;
	}
	
	public void clearLine() {
		if (overlay != null) {
			overlay.removeAll();
		}
	}
}
