/*
 * Lets the user pick a location to send in chat. onCreate starts Baidu location updates. The first
 * fix that passes MapUtils.isBothAboveMin centres the map, marks the user's position and requests
 * nearby places for those coordinates. Nearby places fill the list that the adapter shares;
 * tapping one marks it, centres the map on it and stores it as the selection. The right button
 * builds a LocationMessage with a static-map preview of the selection, hands it to the callback in
 * LocationCallbackHolder, and closes the screen.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.adapter.SearchAddressAdapter;
import com.beltador.carcarnet.base.VVMapActivity;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.data.NearbyPlace;
import com.beltador.carcarnet.net.CookieJsonRequest;

import io.rong.message.LocationMessage;

import java.util.ArrayList;

// 定位得到经纬度，放置中心图标，查询附近地点列表
public class VVSendLocationActivity extends VVMapActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {


    private RelativeLayout leftLayout = null;
    private RelativeLayout rightLayout = null;
    private ImageView centerImage = null;

    private LocationMessage locationMessage = null;
    private LocationClient locationClient = null;
    private MyLocationListener locationListener = null;
    private SendLocationOverlay overlay = null;
    private ListView listView = null;
    private SearchAddressAdapter adapter = null;
    /**
     * Nearby places as NearbyPlace objects, shared with the adapter. Changes show only after
     * refreshAdapter.
     */
    ArrayList nearbyPlaces = new ArrayList();
    /**
     * Built by the field initializer, so it exists before initLocationClient registers it with the
     * map.
     */
    MKMapViewListener mapViewListener = new MapViewListener(this);

    /**
     * The latest fix from the location listener, updated on every report. searchNearby builds its
     * query from these values.
     */
    double longitude = 0;
    double latitude = 0;
    /**
     * The place that sendLocation sends. It stays at 0, 0 with an empty name until a place is
     * selected.
     */
    private double selectedLng = 0;
    private double selectedLat = 0;
    private String selectedPoi = "";

    /**
     * Becomes true on the first usable fix and is never reset. So centring, the position marker
     * and the nearby search each happen once per screen.
     */
    private boolean located = false;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_vvsendlocation);
    }

    @Override
    protected void bindViews() {
        satelliteControl.setVisibility(View.GONE);
        zoomControl.setVisibility(View.GONE);
        centerImage = (ImageView) findViewById(R.id.sendlocation_center);
        listView = (ListView) findViewById(R.id.sendlocation_listview);
        leftLayout = (RelativeLayout) findViewById(R.id.relLeft);
        rightLayout = (RelativeLayout) findViewById(R.id.relRight);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void initAdapters() {
        mapView = (MapView) findViewById(R.id.sendlocation_mapview);
    }

    // 查询附近点列表（地点列表）
    final void searchNearby() {
        // The query uses the stored fix, longitude first. Replies go to
        // NearbyPlacesResponseListener and failures to NearbyPlacesErrorListener.
        String url = commandBuilder.buildNearbyUrl(longitude, latitude);
        this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
                new NearbyPlacesResponseListener(this), new NearbyPlacesErrorListener(this)));
    }

    // 默认选中第一个
    final void selectFirstItem() {
        // On an empty list it only refreshes. Otherwise the first place is marked and becomes the
        // selection.
        if (nearbyPlaces.size() > 0) {
            ((NearbyPlace) nearbyPlaces.get(0)).selected = true;
            this.updateSelection(0);
        }
        this.refreshAdapter();
    }

    // 加载默认的析构POI列表
    final void loadPoiList() {
        // Uses the same listeners as searchNearby, but the URL is the static poiQuery from
        // MapViewListener instead of one built from the current fix.
        this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, MapViewListener.poiQuery, null,
                new NearbyPlacesResponseListener(this), new NearbyPlacesErrorListener(this)));
    }

    // 更新选择的POI地址
    private void updateSelection(int position) {
        // position must be inside nearbyPlaces. These three fields are what sendLocation sends.
        selectedLng = ((NearbyPlace) nearbyPlaces.get(position)).longitude;
        selectedLat = ((NearbyPlace) nearbyPlaces.get(position)).latitude;
        selectedPoi = ((NearbyPlace) nearbyPlaces.get(position)).name;
    }

    // 更新数据
    private void refreshAdapter() {
        // adapter is null until initListAdapter runs, so every caller depends on it having run.
        adapter.notifyDataSetChanged();
    }

    // 根据情况，更新发送内容并返回
    private void sendLocation() {
        // Preview parameters are 240 by 240 at zoom 14, with markers and center both written as
        // lng,lat. For example, selectedLng 121.5 and selectedLat 31.2 give 121.5,31.2.
        Uri previewImageUri = Uri
                .parse(commandBuilder.getStaticMapUrl())
                .buildUpon()
                .appendQueryParameter("width", "240")
                .appendQueryParameter("height", "240")
                .appendQueryParameter("zoom", "14")
                .appendQueryParameter("markers",
                        selectedLng + "," + selectedLat)
                .appendQueryParameter("center", selectedLng + "," + selectedLat)
                .build();
        // obtain takes latitude first, the reverse of the lng,lat order in the preview URL.
        locationMessage = LocationMessage.obtain(selectedLat, selectedLng,
                selectedPoi, previewImageUri);
        if (locationMessage != null) {
            // Expects a callback to be held. It receives either the message or the failure text.
            LocationCallbackHolder.getInstance().getCallback()
                    .onSuccess(locationMessage);
        } else {
            LocationCallbackHolder.getInstance().getCallback()
                    .onFailure("发送位置失败");
        }
        // Cleared after one answer so the same callback is not answered twice.
        LocationCallbackHolder.getInstance().setCallback(null);
    }

    // 按钮事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.relLeft:
            finishSelf();
            break;
        case R.id.relRight:
            // The message is sent before the screen finishes, so the callback gets its answer
            // first.
            sendLocation();
            finishSelf();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocationClient();
        // Sets adapter, which refreshAdapter and selectFirstItem need.
        initListAdapter();
    }

    // 百度地图初始化
    public void initLocationClient() {
        // mapView must already be assigned by initAdapters when this runs.
        mapView.regMapViewListener(mapManager, mapViewListener);
        // 初始化百度地图的几个参数
        locationListener = new MyLocationListener();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Fixes keep arriving every 5000 ms until onDestroy stops the client, but only the first
        // usable one moves the map.
        option.setScanSpan(5000); // 设置发起定位请求的间隔
        option.setPriority(1); // 设置定位优先级
        locationClient.setLocOption(option);

        startLocation();
    }

    // 初始化定位图标
    public void showMyLocationOverlay() {
        // Each call adds one more overlay; the located flag makes this run once.
        GeoPoint center = new GeoPoint((int) (latitude * 1E6),
                (int) (longitude * 1E6));
        overlay = new SendLocationOverlay(getResources().getDrawable(
                R.drawable.icon_myself), mapView);
        mapView.getOverlays().add(overlay);
        // removeAll empties the new overlay before its single item is added, and anchor 0.5, 0.5
        // centres the icon on the point.
        overlay.removeAll();
        OverlayItem item = new OverlayItem(center, null, null);
        item.setAnchor(0.5f, 0.5f);
        overlay.addItem(item);
        mapView.refresh();
    }

    // 初始化地点列表
    public void initListAdapter() {
        // The adapter and this activity share nearbyPlaces, so changing the list and calling
        // refreshAdapter updates the rows.
        adapter = new SearchAddressAdapter(this, nearbyPlaces);
        listView.setAdapter(adapter);
    }

    // 百度地图回调接口
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stored on every fix, including ignored ones, so searchNearby and any other reader
            // see the newest position.
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Both coordinates must pass MapUtils.isBothAboveMin, and only before the first
            // accepted fix.
            if (MapUtils.isBothAboveMin(longitude, latitude) && !located) {
                GeoPoint center = new GeoPoint((int) (latitude * 1E6),
                        (int) (longitude * 1E6));
                mapController.setCenter(center);
                mapController.setZoom(14);
                // The centre pin appears only once a position is known.
                centerImage.setVisibility(View.VISIBLE);

                // 通知界面的更新
                located = true;

                showMyLocationOverlay();
                searchNearby();
            }

        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }

    }

    private void startLocation() {
        // The isStarted check keeps a second call from starting the client again.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    private void stopLocation() {
        // The null check covers a destroy that happens before initLocationClient ran.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    // 当已经移除态时回调
    @Override
    protected void onDestroy() {
        // Stops updates and drops any unanswered callback. Leaving without sending therefore calls
        // neither onSuccess nor onFailure.
        stopLocation();
        LocationCallbackHolder.getInstance().setCallback(null);
        super.onDestroy();
    }

    // 列表点击
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Only one place stays marked: all flags are cleared before the tapped one is set.
        for (int i = 0; i < nearbyPlaces.size(); i++) {
            ((NearbyPlace) nearbyPlaces.get(i)).selected = false;
        }
        ((NearbyPlace) nearbyPlaces.get(position)).selected = true;
        this.refreshAdapter();
        // The map centres on the tapped place in micro-degrees, and the place becomes the
        // selection that sendLocation sends.
        GeoPoint point = new GeoPoint(
                (int) (((NearbyPlace) nearbyPlaces.get(position)).latitude * 1E6),
                (int) (((NearbyPlace) nearbyPlaces.get(position)).longitude * 1E6));
        mapController.setCenter(point);
        this.updateSelection(position);
    }

    /**
     * Marker overlay for the user's own position; it adds nothing beyond ItemizedOverlay.
     */
    private class SendLocationOverlay extends ItemizedOverlay {
        public SendLocationOverlay(Drawable drawable, MapView mapView) {
            super(drawable, mapView);
        }
    }

}
