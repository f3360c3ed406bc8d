// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a layer of shapes (circles, lines).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {

	private final List<Graphic> graphics = new ArrayList<Graphic>();
	private long lastId = 0;

	public GraphicsOverlay(MapView mapView) {
	}

	/** Adds the shape and returns its id. */
	public long setData(Graphic graphic) {
		// Shapes are only stored and never drawn, unlike the Baidu SDK.
		graphics.add(graphic);
		return ++lastId;
	}

	public void removeAll() {
		graphics.clear();
	}

	public List<Graphic> getAllGraphics() {
		return graphics;
	}
}
