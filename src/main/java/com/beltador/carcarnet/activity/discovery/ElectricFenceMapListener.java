/*
 * Moves the fence with the map: when a drag ends and a fence is loaded, the fence center is taken
 * from the map and the fence is redrawn. The other map callbacks do nothing.
 */
package com.beltador.carcarnet.activity.discovery;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;

/**
 * 电子围栏 地图监听器实现：拖动地图后以地图中心为圆心
 */
class ElectricFenceMapListener implements MKMapViewListener {
	final ElectricFenceActivity activity;

	ElectricFenceMapListener(ElectricFenceActivity owner) {
		activity = owner;
	}

	@Override
	public void onMapMoveFinish() {
		// The load listener sets fenceLoaded only after assigning fenceConfig, so drags before a
		// fence exists are ignored.
		if (activity.fenceLoaded) {
			activity.updateCenterFromMap();
			activity.drawFence();
		}
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapLoadFinish() {
	}
}
