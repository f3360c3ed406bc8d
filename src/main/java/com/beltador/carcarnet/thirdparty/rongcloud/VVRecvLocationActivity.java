/*
 * Shows a received chat location on a map. The location message comes from an intent extra or from
 * saved state. The map centres on it at zoom 14 with a marker, and a popup above the marker shows
 * the place name. The go button asks Baidu Maps to navigate from the current position given by
 * LocationHelper to that point. When Baidu Maps cannot navigate, a dialog appears instead. The
 * message is written to saved state so a recreated screen can show it again.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVMapActivity;
import com.beltador.carcarnet.location.LocationHelper;

import io.rong.message.LocationMessage;

public class VVRecvLocationActivity extends VVMapActivity implements
        View.OnClickListener {

    private RelativeLayout leftLayout = null;
    private TextView titleView = null;
    private TextView gotoButton = null;

    private LocationMessage locationMessage = null;
    private RecvLocationOverlay overlay = null;
    private View popupView = null;
    private TextView noticeView = null;
    /**
     * Copied from the message in initMapState. startNavigation uses lat and lng as the end point.
     */
    private double lat = 0;
    private double lng = 0;
    private String poi;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_vvrecvlocation);
    }

    @Override
    protected void bindViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.relLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("位置信息");
        gotoButton = (TextView) findViewById(R.id.btn_vvrecvlocation_goto);
    }

    @Override
    protected void setListeners() {
        leftLayout.setOnClickListener(this);
        gotoButton.setOnClickListener(this);
    }

    @Override
    protected void initAdapters() {
        // mapView is assigned here and initMapState draws on it, so this must run before
        // initMapState.
        mapView = (MapView) findViewById(R.id.sendlocation_mapview);
    }

    // 加载初始地图状态
    public void initMapState() {
        // The extra is removed once read, so a repeat call keeps the message already held. The
        // first call needs the "location" extra, and a recreated screen the saved message, or
        // locationMessage is still null below.
        if (getIntent().hasExtra("location")) {
            locationMessage = getIntent().getParcelableExtra("location");
            getIntent().removeExtra("location");
        }

        lat = locationMessage.getLat();
        lng = locationMessage.getLng();
        poi = locationMessage.getPoi();
        // GeoPoint takes integer micro-degrees. For example, lat 31.2345678 gives 31234567.8,
        // which the cast truncates toward zero to 31234567.
        GeoPoint gp = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        mapController.setCenter(gp);
        mapController.setZoom(14);

        // 放置中心图标
        overlay = new RecvLocationOverlay(getResources().getDrawable(
                R.drawable.send_center), mapView);
        // Each call adds one more overlay to the map. removeAll then empties this overlay before
        // its single marker is added.
        mapView.getOverlays().add(overlay);
        overlay.removeAll();
        OverlayItem item = new OverlayItem(gp, null, null);
        // Anchor 0.5, 0.5 centres the icon on the point instead of placing its corner there.
        item.setAnchor(0.5f, 0.5f);
        overlay.addItem(item);
        // Redraws the map so the new marker shows.
        mapView.refresh();

        // 显示提示信息
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_address,
                null);
        noticeView = (TextView) popupView
                .findViewById(R.id.tv_trackfriendpop_notice);
        noticeView.setText(poi);
        // The popup is first added with no map point. updateViewLayout below then pins it to gp
        // with offsets 0 and -100.
        mapView.addView(popupView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
                MapView.LayoutParams.CENTER));
        // 显示到图标上面
        mapView.updateViewLayout(popupView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, gp, 0,
                -100, MapView.LayoutParams.CENTER));
    }

    // 地图导航
    public void startNavigation() {
        // The start is the last position held by LocationHelper, converted to micro-degrees the
        // same way as the end point.
        double startLng = LocationHelper.getInstance().getLongitude();
        double startLat = LocationHelper.getInstance().getLatitude();
        GeoPoint startGp = new GeoPoint((int) (startLat * 1E6),
                (int) (startLng * 1E6));
        GeoPoint endGp = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

        NaviPara para = new NaviPara();
        para.startPoint = startGp;
        para.startName = "从这里开始";
        para.endPoint = endGp;
        para.endName = "到这里结束";

        try {

            // Throws BaiduMapAppNotSupportNaviException when Baidu Maps cannot take the request.
            // The dialog then offers confirm and cancel handlers.
            BaiduMapNavigation.openBaiduMapNavi(para, this);

        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showSimpleDialog("提示", "您尚未安装百度地图或百度地图版本过低，请下载最新的百度地图", "确认",
                    new NaviConfirmListener(this), "取消",
                    new NaviCancelListener(this), null);
        }

    }

    // 按钮点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
        case R.id.relLeft:
            finishSelf();
            break;
        // 地图导航
        case R.id.btn_vvrecvlocation_goto:
            startNavigation();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the message before initMapState reads locationMessage.
        if (savedInstanceState != null) {
            locationMessage = savedInstanceState.getParcelable("location");
        }
        // Runs after super.onCreate, because it needs mapView and mapController to be set.
        initMapState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the message under the same key the intent used, so onCreate can restore it.
        outState.putParcelable("location", locationMessage);
    }

    /**
     * Draws the given drawable as the marker for each item and overrides nothing.
     */
    private class RecvLocationOverlay extends ItemizedOverlay {
        public RecvLocationOverlay(Drawable drawable, MapView mapView) {
            super(drawable, mapView);
        }
    }

}
