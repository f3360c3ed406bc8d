/*
 * Shows where a chosen friend is on a Baidu map, refreshes it every few seconds, and reports how
 * far away they are. Each server request is sent with listener objects that receive the response;
 * the package-visible show methods redraw the marker, the accuracy circle and the address text, or
 * show an error. The list of points held by mapLineManager is the shared state, and nearly every
 * method reads its last entry's "lng,lat" coordinate string. A separate local location client
 * keeps this device's own coordinates for the distance text and for navigation. onResume and
 * onPause start and stop the timer, the wake lock and the location client as a pair.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVMapActivity;
import com.beltador.carcarnet.data.TrackPoint;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.common.TimeHelper;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.GeoPosition;
import com.beltador.carcarnet.data.PositionStatus;
import com.beltador.carcarnet.data.TargetRecord;
import com.beltador.carcarnet.database.LocalStore;
import com.beltador.carcarnet.database.TrackRecord;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.AppPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mapLineManager, commandBuilder, requestResult, mapView and mapController are not declared here,
 * so they come from VVMapActivity; the hooks initData, bindViews, setListeners and initAdapters
 * fill in the layout, the views and the map view.
 */
public class VVTrackFriendActivity extends VVMapActivity implements View.OnClickListener {
	private RelativeLayout leftLayout;
	private TextView titleView;
	private TextView distanceView;
	private TextView geoInfoView;
	private Button talkButton;
	private Button gotoButton;

	/**
	 * A null timer means no refresh is scheduled; startRefreshTimer and stopRefreshTimer rely on
	 * this to avoid running two timers.
	 */
	private Timer refreshTimer = null;
	private RefreshTask refreshTask = null;
	private Drawable personIcon = null;
	private LocationClient locationClient = null;
	private LocationReceiver locationReceiver = null;
	private CarOverlay carOverlay = null;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Copies of the last point's coordinates, rewritten by updateCarOverlay and
	 * updateAccuracyCircle each time the friend's position is drawn.
	 */
	private double targetLng = 0;
	private double targetLat = 0;
	/**
	 * Stay 0 until the local client delivers a fix that passes MapUtils.isBothAboveMin;
	 * startNavigation uses them as its start point.
	 */
	private double myLng = 0;
	private double myLat = 0;
	/**
	 * Turns true after the first successful draw, so the map is centered and zoomed only once and
	 * the recent contact is saved only once.
	 */
	private boolean firstLoaded = false;
	/**
	 * Only centerOnLastLocation reads this; nothing in this class assigns it after construction.
	 */
	GeoPosition lastLocation = new GeoPosition();

	private long friendId = 0;
	private String friendNickname = "";
	private GraphicsOverlay graphicsOverlay = null;
	private Geometry geometry = null;
	private Graphic graphic = null;
	private Symbol symbol = null;
	private Symbol.Color strokeColor = null;
	private Symbol.Color surfaceColor = null;

	private LocalStore trackStore = new LocalStore();

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; setListeners registers this activity for exactly
		// these three views.
		switch (v.getId()) {
		case R.id.relLeft:
			this.finishSelf();
			break;

		case R.id.btn_vvtrackfriend_talk:
			this.openChat();
			break;

		case R.id.btn_vvtrackfriend_goto:
			this.startNavigation();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the Timer's own background thread, not on the UI thread, so refreshFriendPosition is
	 * called off the main thread.
	 */
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			refreshFriendPosition();
		}
	}

	/**
	 * 本机定位监听，计算与被跟踪人的距离
	 */
	private class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation location) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Distance needs both a fix and at least one friend point, so fixes that arrive before
			// the first point is loaded are dropped.
			if (location != null && VVTrackFriendActivity.this.mapLineManager != null && VVTrackFriendActivity.this.mapLineManager.getLineList()!=null && VVTrackFriendActivity.this.mapLineManager.getLineList().size()!=0){
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				if(!MapUtils.isBothAboveMin(longitude,latitude)){
					return;
				}
				VVTrackFriendActivity.this.myLng = longitude;
				VVTrackFriendActivity.this.myLat = latitude;
				// The last entry is the newest point; its coordinate is "longitude,latitude", so
				// "116.40,39.91" gives longitude 116.40 from index 0 and latitude 39.91 from index
				// 1.
				String coordinates = VVTrackFriendActivity.this.mapLineManager.getLineList().get(VVTrackFriendActivity.this.mapLineManager.getLineList().size() -1).getCoordinate();
				double latitudeToFriend = Double.valueOf(coordinates.split(",")[1]);
				double longitudeToFriend = Double.valueOf(coordinates.split(",")[0]);
				double distance = MapUtils.calcDistance(latitude, longitude, latitudeToFriend, longitudeToFriend);
				// Shows one decimal place, so a distance of 3.46 becomes "3.5".
				DecimalFormat df = new DecimalFormat("0.0");
				VVTrackFriendActivity.this.distanceView.setText("距离我: " + df.format(distance) + " 公里");
				if (View.GONE == VVTrackFriendActivity.this.distanceView.getVisibility()) {
					VVTrackFriendActivity.this.distanceView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 被跟踪人位置标注覆盖物
	 */
	private class CarOverlay extends ItemizedOverlay {
		public CarOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {
			return super.onTap(geoPoint, mapView);
		}
	}

	/**
	 * Clears the previous circle on every call, so after a point whose speed is not -2 no circle
	 * remains on the map.
	 */
	private void updateAccuracyCircle() {
		graphicsOverlay.removeAll();
		PositionStatus gpsStatus = new PositionStatus();
		gpsStatus.speed = this.mapLineManager.getLineList().get(mapLineManager.getLineList().size() - 1).getSpeed();
		if (-2 == gpsStatus.speed) {
			String coordinates = this.mapLineManager.getLineList().get(mapLineManager.getLineList().size()-1).getCoordinate();
			this.targetLng = Double.valueOf(coordinates.split(",")[0]);
			this.targetLat = Double.valueOf(coordinates.split(",")[1]);
			// GeoPoint takes microdegrees as ints: a latitude of 39.91 becomes 39910000.
			GeoPoint geoPoint = new GeoPoint((int) (this.targetLat * 1e6), (int) (this.targetLng * 1e6));
			this.geometry = new Geometry();
			this.geometry.setCircle(geoPoint, 50);
			this.graphic = new Graphic(this.geometry, this.symbol);
			this.graphicsOverlay.setData(this.graphic);
		}

		// Refreshes even when no circle was added, so that the removeAll above shows on screen.
		this.mapView.refresh();
	}

	private void updateGeoInfo() {
		this.geoInfoView.setText(commandBuilder.getGeoText());
		if (View.GONE == this.geoInfoView.getVisibility()) {
			this.geoInfoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only when the point is usable; otherwise it leaves a code in requestResult for
	 * showPositionError to report.
	 */
	final boolean checkLastPointValid() {
		boolean valid = false;
		// Before the first load it checks index 0, afterwards the newest point; an empty list
		// throws here.
		int pos = (firstLoaded) ? this.mapLineManager.getLineList().size() -1 : 0;
		TrackPoint lastTrackPoint = this.mapLineManager.getLineList().get(pos);
		if (lastTrackPoint.getSpeed() == -9) {
			this.requestResult.code = 30015;
		} else {
			PositionStatus gpsStatus = new PositionStatus();
			gpsStatus.gpsTime = lastTrackPoint.getTime();
			Calendar calendar = Calendar.getInstance();
			long secondsNow = calendar.getTimeInMillis() / 1000;
			long interval = secondsNow - gpsStatus.gpsTime;
			// Times are in seconds, so a point is stale after 600 s (10 minutes): with gpsTime
			// 1000 and now 1700, the interval 700 sets code 30016.
			if (interval > 600) {
				this.requestResult.code = 30016;
			} else if (lastTrackPoint.getSpeed() == -1) {
				this.requestResult.code = 30016;
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private void openChat() {
		Intent intent = new Intent();
		intent.setClass(this, VVSingleChatActivity.class);
		intent.putExtra("customid", String.valueOf(this.friendId));
		intent.putExtra("customname", this.friendNickname);
		intent.putExtra("single_detail", true);
		this.startActivity(intent);//跳转到聊天界面
	}

	/**
	 * Navigation runs from this device's last fix (myLat/myLng) to the friend's newest point,
	 * handed to the Baidu map app.
	 */
	private void startNavigation() {
		if (this.mapLineManager.getLineList().size() == 0) { return; }
		String coordinates = this.mapLineManager.getLineList().get(this.mapLineManager.getLineList().size()-1).getCoordinate();
		double longitude = Double.valueOf(coordinates.split(",")[0]);
		double latitude = Double.valueOf(coordinates.split(",")[1]);
		if (!MapUtils.isBothAboveMin(longitude,latitude)){
			return;
		}

		GeoPoint startPoint = new GeoPoint((int) (this.myLat * 1e6), (int) (this.myLng * 1e6));
		GeoPoint endPoint = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		NaviPara naviPara = new NaviPara();
		naviPara.startPoint = startPoint;
		naviPara.startName = "从这里开始";
		naviPara.endPoint = endPoint;
		naviPara.endName = "到这里结束";

		try {
			BaiduMapNavigation.openBaiduMapNavi(naviPara, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// This dialog is shown when the Baidu map app cannot navigate; its two listener
			// objects handle confirm and cancel.
			this.showSimpleDialog("提示", "您尚未安装百度地图或百度地图版本过低，请下载最新的百度地图", "确认", new VVTrackFriendNavigateDialogListener(this), "取消", new VVTrackFriendCancelDialogListener(this), null);
		}
	}

	private void requestFriendLocation(){
		String url = this.commandBuilder.buildFriendLocationUrl(friendId);
		// The request goes through addSessionRequest, and its result arrives later in the two
		// listener objects, not in this method.
		this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, new VVTrackFriendLoadResponseListener(this), new VVTrackFriendLoadErrorListener(this)));
	}

	/**
	 * Draw order matters: updateCarOverlay draws the track and the marker before
	 * updateAccuracyCircle adds the circle on top, and both read the last point.
	 */
	final void showFriendPosition() {
		dismissProgress();
		if (!this.firstLoaded){
			centerOnLastLocation();
		}
		updateCarOverlay();
		updateAccuracyCircle();
		if (!this.firstLoaded){
			this.firstLoaded = true;
			// The user's own id is never saved as a recent contact; the record is written with
			// kind 3.
			if (this.friendId != AppPrefs.getInstance().getUserId()){
				TargetRecord recentContact = new TargetRecord();
				recentContact.id = friendId;
				recentContact.kind = 3;
				AppPrefs.getInstance().saveRecentContact(recentContact);
			}
		}
	}

	final void showPositionError() {
		dismissProgress();
		// Code 30001 closes the progress bar without showing any dialog; 20042 gets its own
		// message naming the friend, and every other code goes through
		// ErrorMessages.describeError.
		if (30001 != this.requestResult.code) {
			String message = "";
			if (20042 == this.requestResult.code) {
				message = this.friendNickname + "不是你的好友，无法查看位置";
			} else {
				message = ErrorMessages.describeError(this.requestResult.code) + ",无法查看此人位置";
			}
			this.showConfirmDialog(message, null, "确定", new VVTrackFriendDialogOkListener(this), null, null, new VVTrackFriendDialogCancelListener(this));
		}
	}

	private void requestGeoInfo() {
		if (this.mapLineManager.getLineList().size() < 0) {
			this.showGeoInfoError();
			return;
		}
		// Reads the newest point, so the address always matches the marker drawn last.
		String coordinates = this.mapLineManager.getLineList().get(this.mapLineManager.getLineList().size()-1).getCoordinate();
		double longitude = Double.valueOf(coordinates.split(",")[0]);
		double latitude = Double.valueOf(coordinates.split(",")[1]);
		String url = this.commandBuilder.getGeoInfoUrl(longitude, latitude);
		this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, new VVTrackFriendGeoInfoResponseListener(this), new VVTrackFriendGeoInfoErrorListener(this)));
	}

	final void showGeoInfo() {
		this.updateGeoInfo();
	}

	final void showGeoInfoError() {
		this.geoInfoView.setText("查询地理信息失败");
	}

	private void readFriendExtras() {
		Intent intent = this.getIntent();
		this.friendId = intent.getLongExtra("customid", 0);
		// getStringExtra returns null when the extra is absent, and the title then reads "null".
		this.friendNickname = intent.getStringExtra("nickname");
		this.titleView.setText("实时位置(" + this.friendNickname + ")");
		// The extras are removed after reading, so a second call would give friendId 0 and a null
		// nickname; onCreate then takes them from the saved state.
		intent.removeExtra("customid");
		intent.removeExtra("nickname");
	}

	private void loadPersonIcon() {
		this.personIcon = this.getResources().getDrawable(R.drawable.person_online);
		// Scales the icon to 30 density-independent units; at a density of 2.0 this is 60 by 60
		// pixels.
		this.personIcon = MapUtils.scaleDrawable(this.personIcon, (int) (this.density * 30), (int) (this.density * 30));
	}

	/**
	 * Starts from an empty point list and a reset line overlay; mapView must already be set by
	 * initAdapters, because the marker overlay is added to it.
	 */
	private void initCarOverlay() {
		mapLineManager.setLineList(new ArrayList<TrackPoint>());
		mapLineManager.getLineList().clear();
		mapLineManager.resetOverlay();
		this.carOverlay = new CarOverlay(getResources().getDrawable(R.drawable.car_run), this.mapView);
		this.mapView.getOverlays().add(this.carOverlay);
	}

	/**
	 * Builds one shared symbol, an orange fill at alpha 0x64 (100 of 255) with a nearly
	 * transparent stroke 3 wide, that every accuracy circle reuses.
	 */
	private void initGraphicsOverlay() {
		this.graphicsOverlay = new GraphicsOverlay(mapView);
		this.mapView.getOverlays().add(this.graphicsOverlay);
		this.symbol = new Symbol();
		this.strokeColor = this.symbol.new Color();
		this.strokeColor.red = 0xf8;
		this.strokeColor.green = 0x7e;
		this.strokeColor.blue = 0x2e;
		this.strokeColor.alpha = 0x01;
		this.surfaceColor = this.symbol.new Color();
		this.surfaceColor.red = 0xf8;
		this.surfaceColor.green = 0x7e;
		this.surfaceColor.blue = 0x2e;
		this.surfaceColor.alpha = 0x64;
		Symbol.Stroke stroke = new Symbol.Stroke(3, this.strokeColor);
		this.symbol.setSurface(this.surfaceColor, 1, 3, stroke);
		this.mapView.refresh();
	}

	/**
	 * Registers the receiver and sets the options, but does not start the client;
	 * startLocationClient in onResume does that.
	 */
	private void initLocationClient() {
		this.locationReceiver = new LocationReceiver();
		this.locationClient = new LocationClient(this.getApplicationContext());
		this.locationClient.registerLocationListener(this.locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 10000 ms, in bd09ll coordinates, the same system the map points
		// use.
		option.setScanSpan(10000);
		option.setPriority(1);
		this.locationClient.setLocOption(option);
	}

	/**
	 * Writes one track record each time onCreate runs, so a recreated screen saves a second record
	 * for the same friend.
	 */
	private void initTrackRecord() {
		this.trackStore.openHelper(this);
		TrackRecord trackRecord = new TrackRecord();
		trackRecord.ownerId = AppPrefs.getInstance().getUserId();
		trackRecord.friendId = this.friendId;
		trackRecord.recordType = 1;
		trackRecord.friendNickname = this.friendNickname;
		trackRecord.createTime = Long.valueOf(new TimeHelper().refreshNow());
		this.trackStore.saveTrack(trackRecord);
	}

	private void startRefreshTimer() {
		if (this.refreshTimer == null) {
			this.refreshTimer = new Timer();
			this.refreshTask = new RefreshTask();
			// The first refresh comes 5 s after scheduling, then one every 10 s; a cancelled Timer
			// cannot be reused, so each resume builds a new one.
			this.refreshTimer.schedule(refreshTask, 5 * 1000, 10 * 1000);
		}
	}

	private void stopRefreshTimer() {
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;
			this.refreshTask = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLock() {
		if (this.wakeLock == null) {
			this.powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// SCREEN_BRIGHT keeps the screen on while the screen is visible; ON_AFTER_RELEASE
			// keeps it lit a little longer after releaseWakeLock.
			this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TrackFriendActivity");
			this.wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

	private void startLocationClient() {
		if (!this.locationClient.isStarted()) {
			this.locationClient.start();
		}
	}

	/**
	 * The null check matters because onPause can run before initLocationClient has created the
	 * client.
	 */
	private void stopLocationClient() {
		if (this.locationClient != null && this.locationClient.isStarted()) {
			this.locationClient.stop();
		}
	}

	/**
	 * Zoom 16 is applied only on the first load, so later refreshes keep the user's zoom and pan.
	 */
	private void centerOnLastLocation() {
		this.mapController.setZoom(16.0f);
		GeoPoint geoPoint = new GeoPoint((int) (this.lastLocation.latitude * 1e6), (int) (this.lastLocation.longitude * 1e6));
		this.mapController.setCenter(geoPoint);
	}

	/**
	 * The address is asked for only when a point exists; it uses the points loaded so far, not the
	 * result of the location request sent just before it.
	 */
	private void refreshFriendPosition() {
		this.requestFriendLocation();
		if (this.mapLineManager.getLineList().size() > 0) {
			this.requestGeoInfo();
		}
	}

	private void updateCarOverlay() {
		// Redraws the whole track with the current point count before the marker is replaced.
		this.mapLineManager.drawLine(this.mapLineManager.getLineList().size());
		this.carOverlay.removeAll();
		String coordinates = this.mapLineManager.getLineList().get(this.mapLineManager.getLineList().size() - 1).getCoordinate();
		this.targetLng = Double.valueOf(coordinates.split(",")[0]);
		this.targetLat = Double.valueOf(coordinates.split(",")[1]);
		GeoPoint geoPoint = new GeoPoint((int) (this.targetLat * 1e6), (int) (this.targetLng * 1e6));
		OverlayItem item = new OverlayItem(geoPoint, null, null);
		item.setMarker(this.personIcon);
		// The anchor (0.5, 1.0) puts the bottom-center of the icon on the point, so the marker's
		// foot marks the position.
		item.setAnchor(0.5f, 1.0f);

		this.carOverlay.addItem(item);
	}

	/**
	 * The overlays are built before any request is sent, so the point list exists when the first
	 * response arrives; the friend id must be known before refreshFriendPosition and
	 * initTrackRecord use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initCarOverlay(); //初始化位置标注覆盖物
		this.initGraphicsOverlay(); //初始化覆盖物
		this.readFriendExtras(); //读取好友信息
		if (savedInstanceState != null) { // 重建时取回保存的好友信息
			this.friendId = savedInstanceState.getLong("customid");
			this.friendNickname = savedInstanceState.getString("nickname");
			this.titleView.setText("实时位置(" + this.friendNickname + ")");
		}
		this.loadPersonIcon(); //获取被跟踪人图标
		this.refreshFriendPosition(); //获取被跟踪人地理位置信息
		this.showProgress("正在查询"); //显示进度条
		this.initLocationClient(); //初始化本机位置客户端
		this.initTrackRecord(); //保存跟踪记录
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The extras were removed once read, so a recreated screen takes the friend from here.
		outState.putLong("customid", this.friendId);
		outState.putString("nickname", this.friendNickname);
	}

	/**
	 * Stops the client once more on destroy; onPause normally has stopped it already.
	 */
	@Override
	protected void onDestroy() {
		if (this.locationClient != null) { //停止本机定位
			this.locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_vvtrackfriend);
	}

	@Override
	protected void bindViews() {
		this.titleView = (TextView)findViewById(R.id.tvTitle);
		this.titleView.setTextSize(18f);
		this.leftLayout = (RelativeLayout)this.findViewById(R.id.relLeft);
		this.distanceView = (TextView)this.findViewById(R.id.tv_trackfriend_distance);
		this.geoInfoView = (TextView)this.findViewById(R.id.tv_trackfriend_geoinfo);
		this.talkButton = (Button)this.findViewById(R.id.btn_vvtrackfriend_talk);
		this.gotoButton = (Button)this.findViewById(R.id.btn_vvtrackfriend_goto);
	}

	@Override
	protected void setListeners() {
		this.leftLayout.setOnClickListener(this);
		this.talkButton.setOnClickListener(this);
		this.gotoButton.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {
		this.mapView = (MapView) findViewById(R.id.mapview_trackfriend_map); //加载地图视图
	}

	/**
	 * Stops all three things that onResume starts, so no refresh, wake lock or location updates
	 * continue while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		this.stopRefreshTimer();
		this.releaseWakeLock();
		this.stopLocationClient();
		super.onPause();
	}

	/**
	 * The location client is started before the timer, so myLat and myLng can be filled before a
	 * navigation request.
	 */
	@Override
	protected void onResume() {
		this.startLocationClient();
		this.startRefreshTimer();
		this.acquireWakeLock();
		super.onResume();
	}
}
