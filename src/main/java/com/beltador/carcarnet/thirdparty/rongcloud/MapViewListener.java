/*
 * Only the end of a drag acts; the other map events are left empty. A finished move stores a new
 * query in the shared static poiQuery before loadPoiList runs.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 发送位置地图监听：地图拖动结束后，按地图中心（中心图标所指）重新查询附近地点
 */
class MapViewListener implements MKMapViewListener {

    /** The nearby-places URL of the map centre after the last drag. */
    static String poiQuery = null;

    final VVSendLocationActivity activity;

    MapViewListener(VVSendLocationActivity owner) {
        activity = owner;
    }

    @Override
    public void onMapMoveFinish() {
        GeoPoint center = activity.mapView.getMapCenter();
        // The E6 values are millionths of a degree, so 116397000 becomes 116.397; longitude is
        // passed before latitude.
        poiQuery = activity.commandBuilder.buildNearbyUrl(center.getLongitudeE6() / 1E6, center.getLatitudeE6() / 1E6);
        activity.loadPoiList();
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
