/*
 * Base for map screens: takes the application's shared map manager, then in initMenus wires the
 * map view, its controller, a line manager and the satellite and zoom controls, turning off
 * built-in zoom and touch-centred rotate and zoom. After base setup it centres the map on the
 * stored location at zoom 16, and forwards saved state and destruction to the map view.
 */
package com.beltador.carcarnet.base;

import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.data.GeoPosition;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.MapLineManager;
import com.beltador.carcarnet.widget.SatelliteControlView;
import com.beltador.carcarnet.widget.ZoomControlView;

public abstract class VVMapActivity extends VVBaseActivity {

    protected BMapManager mapManager;
    public MapView mapView;
    protected MapController mapController;
    public MapLineManager mapLineManager;
    protected ZoomControlView zoomControl;
    protected SatelliteControlView satelliteControl;

    private void centerOnDevice() {
        mapController.setZoom(16.0F);
        GeoPosition center = AppPrefs.getInstance().getLocation();
        // GeoPoint takes integer micro-degrees: latitude 30.5 becomes 30500000, and the cast drops
        // any further fraction.
        GeoPoint point = new GeoPoint((int) (center.latitude * 1E6),
                (int) (center.longitude * 1E6));
        mapController.setCenter(point);
    }

    @Override
    protected void initMapManager() {
        mapManager = ((MainApp) getApplication()).getMapManager();
    }

    @Override
    protected void initMenus() {
        // mapView must already be set by a subclass in an earlier onCreate step, such as initData
        // or initAdapters, since it is used first here.
        mapView.setBuiltInZoomControls(false);
        mapController = mapView.getController();

        mapLineManager = new MapLineManager(mapView, this);
        mapLineManager.setMapController(mapController);

        satelliteControl = (SatelliteControlView) findViewById(R.id.satelliteControl);
        satelliteControl.setMap(mapView);
        zoomControl = (ZoomControlView) findViewById(R.id.zoomControl);
        zoomControl.setMap(mapView);
        mapController.setRotateWithTouchEventCenterEnabled(false);
        mapController.setRotationGesturesEnabled(false);
        mapController.setZoomWithTouchEventCenterEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because mapController is only created in initMenus during that
        // call.
        centerOnDevice();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the base class closes dialogs and unregisters the
        // activity.
        mapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
