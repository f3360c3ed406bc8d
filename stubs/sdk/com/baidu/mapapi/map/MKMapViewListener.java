// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): map events. MapView calls onMapLoadFinish once after
// regMapViewListener, onMapMoveFinish after a drag, onMapAnimationFinish after MapController.animateTo.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onClickMapPoi(MapPoi poi);

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
