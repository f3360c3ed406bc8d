// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): moves and zooms its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	MapView getMapView() {
		return mapView;
	}

	/** Clamped to the view's zoom range. */
	public float setZoom(float zoom) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
		mapView.refresh();
		return mapView.zoom;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		// Jumps at once, with no animation, unlike the Baidu SDK; the finish event still arrives
		// later on the main looper.
		setCenter(point);
		mapView.animationFinished();
	}

	public boolean zoomIn() {
		if (mapView.zoom >= MapView.MAX_ZOOM) {
			return false;
		}
		setZoom(mapView.zoom + 1);
		return true;
	}

	public boolean zoomOut() {
		if (mapView.zoom <= MapView.MIN_ZOOM) {
			return false;
		}
		setZoom(mapView.zoom - 1);
		return true;
	}

	/** The map has no rotate or pinch gestures (only drag to pan), so the gesture switches change nothing. */
	public void setRotateWithTouchEventCenterEnabled(boolean on) {
	}

	public void setRotationGesturesEnabled(boolean on) {
	}

	public void setZoomWithTouchEventCenterEnabled(boolean on) {
	}
}
