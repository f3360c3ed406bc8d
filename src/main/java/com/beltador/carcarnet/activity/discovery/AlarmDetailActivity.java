/*
 * Shows one alarm on a map. onCreate takes the alarm id from the intent or from saved state, sets
 * up the marker overlay, and then asks the server for the alarm's details. refreshMap places the
 * marker with its popup and asks for the address at the alarm's position, which refreshAddress
 * then writes into the bottom text view. showAlarmDetailError and showGeoError write an error into
 * that same view instead. The popup view is inflated once, added to the map hidden, and moved onto
 * the marker by showMarker; taps on the overlay show it or toggle it.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVMapActivity;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.common.TimeHelper;
import com.beltador.carcarnet.data.AlarmData;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;

/**
 * <p/>
 * 警报详情界面
 *
 */
public class AlarmDetailActivity extends VVMapActivity
        implements View.OnClickListener {
    /**
     * Bottom text line shared by the address and by both error messages, so whichever is written
     * last is what the user sees.
     */
    private TextView geoInfoView;
    private TextView titleView;
    private RelativeLayout leftLayout;

    // 用于格式化时间值
    private TimeHelper timeHelper = new TimeHelper();

    // 地图上显示的弹出信息窗口,用于显示警报的名称、状态和时间
    private View popupView = null;
    private TextView popupName = null;
    private TextView popupSpeed = null;
    private TextView popupState = null;
    private ImageButton popupInfoButton = null;

    // 地图上显示的Marker
    private MarkerOverlay markerOverlay = null;
    /**
     * Loaded and scaled once in onCreate; it serves as the overlay's default marker and as the
     * marker of each item that showMarker adds.
     */
    private Drawable markerIcon = null;

    // 警报数据,包括警报的位置
    AlarmData alarmData = null;

    // 用于请求警报数据的id号
    private long pushId = 0;

    /**
     * 把地理位置数据显示在UI上
     */
    private void showGeoInfo() {
        geoInfoView.setText(commandBuilder.getGeoText());
    }

    final void refreshAddress() {
        showGeoInfo();
    }

    /**
     * The message comes from the code in requestResult, which must be set before this runs.
     */
    final void showGeoError() {
        String text = "";
        text += ErrorMessages.describeError(requestResult.code) + ",查询地理信息失败";
        geoInfoView.setText(text);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_alarmdetail);
    }

    @Override
    protected void bindViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.relLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("报警详情");

        // 生成弹出的信息窗口,显示设备的名称以及时间
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_alarmdetailsinfo, null);
        popupName = (TextView) popupView.findViewById(R.id.pop_name);
        popupState = (TextView) popupView.findViewById(R.id.pop_state);
        popupSpeed = (TextView) popupView.findViewById(R.id.pop_speed);
        popupInfoButton = (ImageButton) popupView.findViewById(R.id.pop_info);
        popupInfoButton.setVisibility(View.GONE);
        // mapView must already be set when this runs, and initAdapters is where this class assigns
        // it. The popup starts with no map point and CENTER alignment, and stays hidden until
        // showMarker pins it to a point.
        mapView.addView(popupView,
                new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                        MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.CENTER));
        popupView.setVisibility(View.GONE);

        geoInfoView = (TextView) findViewById(R.id.alarmdetail_bottom_geoinfo);
    }

    @Override
    protected void setListeners() {
        leftLayout.setOnClickListener(this);
    }

    @Override
    protected void initAdapters() {
        mapView = (MapView) findViewById(R.id.alarmdetailView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's id is read first and then replaced by the saved one when the screen is
        // recreated, because the extra is gone by then. With neither, pushId stays -1, and that is
        // what the request sends.
        readPushId();
        if (savedInstanceState != null) {
            pushId = savedInstanceState.getLong("pushid");
        }
        // The icon must be loaded before addMarkerOverlay, which passes it to the overlay's
        // constructor; the detail request goes out last, once the overlay exists.
        loadMarkerIcon();
        addMarkerOverlay();
        requestAlarmDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The extra was removed once read, so a recreated screen takes the id from here.
        outState.putLong("pushid", pushId);
    }

    public void readPushId() {
        Intent intent = getIntent();
        pushId = intent.getLongExtra("pushid", -1);
        // Removed after reading, so a later read of this intent gets the -1 default; a recreated
        // screen takes the id from its saved state.
        intent.removeExtra("pushid");
    }

    public void loadMarkerIcon() {
        markerIcon = getResources().getDrawable(R.drawable.default_online);
        // The size is cut to whole pixels after the multiplication, so a density of 2.75 yields an
        // 82 by 82 icon.
        markerIcon = MapUtils.scaleDrawable(markerIcon, (int) (density * 30)
                , (int) (density * 30));
    }

    public void addMarkerOverlay() {
        markerOverlay = new MarkerOverlay(markerIcon, mapView);
        mapView.getOverlays().add(markerOverlay);
        mapView.refresh();
    }

    /**
     * Overlay whose two tap handlers drive the popup: tapping an item always shows it, while a tap
     * on the map at a point flips it between shown and hidden. Both return true in every case.
     */
    class MarkerOverlay extends ItemizedOverlay {
        public MarkerOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }

        protected boolean onTap(int index) {
            popupView.setVisibility(View.VISIBLE);
            return true;
        }

        public boolean onTap(GeoPoint p, MapView mapView) {
            if (popupView.getVisibility() == View.VISIBLE) {
                popupView.setVisibility(View.GONE);
            } else {
                popupView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Needs alarmData to be set. It does nothing if the overlay was never created. Otherwise each
     * call adds one more item and leaves earlier ones in place, then centres the map on the alarm
     * at zoom 16 and fills and pins the popup.
     */
    public void showMarker() {
        if (markerOverlay != null) {
            // Degrees become integer millionths, cut toward zero: a latitude of 31.5 becomes
            // 31500000.
            GeoPoint point = new GeoPoint(
                    (int) (alarmData.latitude * 1E6),
                    (int) (alarmData.longitude * 1E6));
            OverlayItem overlayItem = new OverlayItem(point, "", "");
            overlayItem.setMarker(markerIcon);
            markerOverlay.addItem(overlayItem);
            mapController.setCenter(point);
            mapController.setZoom(16.0F);
            mapView.refresh();

            // 设置设备对应的marker属性
            timeHelper.setTimeSeconds(alarmData.gpsTime);
            // 速度一栏显示报警时间
            popupSpeed.setText(timeHelper.getFormattedTime());
            popupName.setText(alarmData.deviceName);
            popupState.setText(MapUtils.getTypeLabel(alarmData.alarmType));
            // The vertical offset scales with density; for example, a density of 2.0 gives -140.
            mapView.updateViewLayout(popupView, new MapView.LayoutParams(
                    MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT,
                    point,
                    10, ((int) (density * -70.0)), 3));
            // Shown straight away, so the alarm's popup is open without a tap.
            popupView.setVisibility(View.VISIBLE);
        }
    }

    public void requestGeoInfo() {
        // getGeoInfoUrl takes longitude before latitude, the reverse of the GeoPoint order in
        // showMarker. It reads alarmData, so this must run after alarmData is set.
        String url = commandBuilder.getGeoInfoUrl(alarmData.longitude, alarmData.latitude);
        AlarmAddressResponseListener responseListener = new AlarmAddressResponseListener(this);
        AlarmAddressErrorListener errorListener = new AlarmAddressErrorListener(this);
        // GET 请求
        addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, responseListener, errorListener));
    }

    public void requestAlarmDetail() {
        // The id goes into the URL as decimal text: 1024 becomes "1024", and a missing id becomes
        // "-1".
        String url = commandBuilder.getAlarmDetailUrl(String.valueOf(pushId));
        AlarmDetailResponseListener responseListener = new AlarmDetailResponseListener(this);
        AlarmDetailErrorListener errorListener = new AlarmDetailErrorListener(this);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, responseListener, errorListener));
    }

    /**
     * Marker first, then the address request; both read alarmData, so it must be set before this
     * is called.
     */
    public void refreshMap() {
        this.showMarker();
        this.requestGeoInfo();
    }

    /**
     * Same precondition as showGeoError: requestResult must hold the failed code. The message
     * replaces whatever the bottom line showed before.
     */
    public void showAlarmDetailError() {
        String text = "";
        text += ErrorMessages.describeError(requestResult.code) + ",查询报警详情失败!";
        geoInfoView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relLeft:
            {
                // Only the left title-bar area is listened to here; any other id falls through and
                // is ignored.
                this.finishSelf();
            }
            break;
            default:
                break;
        }

    }
}
