/*
 * Shows one tracked device live on a Baidu map: the newest track point in mapLineManager's list
 * drives a rotated marker, an optional accuracy circle, a status popup and a battery line. The
 * phone's own location fix feeds a distance readout and the start point for navigation. While the
 * page is resumed, a Timer calls refreshData every 5000 ms; it requests device info until
 * startTracking sets isTracking, then requests device status, and asks for an address whenever the
 * list has points. Public methods such as startTracking, refreshOverlays, showOnlineError and
 * onGeoInfoUpdated are not called inside the class; each response and dialog listener is built
 * with this activity. onResume starts location, the timer and a screen wake lock, and onPause
 * stops all three.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioGroup;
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
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVMapActivity;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.widget.TabView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时跟踪页面
 */
public class TrackActivity extends VVMapActivity implements View.OnClickListener
{
	/** 定时刷新位置间隔：5000ms */
	private static final int PERIODIC_REFRESH_INTERVAL = 5000;

	/** 定时器 */
	private Timer refreshTimer = null;
	/** 定时器Task */
	private PeriodicRefreshTask refreshTask = null;

	/** 控件 */
	private RelativeLayout leftLayout, rightLayout, offlineLayout;
	private Button rightButton, gotoButton, offlineCmdButton,
			offlineResultButton;
	// 选项卡
	private TabView playbackTab, commandTab, settingTab;
	/**
	 * Hidden in bindViews and shown again only by updateViewVisibility when the device is owned.
	 */
	private RadioGroup tabGroup;
	// 标题，副标题
	private TextView titleView, subTitleView;
	// 距离我的距离
	private TextView distanceView;
	// 打电话按钮
	private Button callButton;
	// 设置关注节点的文本框
	private TextView markView;

	/**
	 * Shown by updateCarMarker when hasPosition is false and hidden otherwise.
	 */
	private TextView wifiNotifyView;
	// 显示经纬度转化地址
	private TextView geoInfoView, batteryView;

	/**
	 * Holds at most one item, because updateCarMarker clears it before adding the new marker;
	 * tapping it toggles popupView.
	 */
	private DeviceMarkerOverlay carOverlay = null;

	/**
	 * Inflated in bindViews and added to mapView; updatePopupInfo moves it to the device point on
	 * each refresh.
	 */
	private View popupView = null;
	private TextView speedView, stateView;

	/** LocationClient 实例 */
	private LocationClient locationClient = null;
	/** 位置监听器 */
	private PhoneLocationListener locationListener = null;

	private PowerManager powerManager = null;
	/**
	 * Non-null exactly while the lock is held, which is how acquireWakeLock and releaseWakeLock
	 * avoid a double acquire or release.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * False until startTracking runs. It switches refreshData from device-info requests to status
	 * requests, and switches checkLocationValid from the first list point to the last.
	 */
	private boolean isTracking = false;

	/**
	 * Point that moveToLastLocation centres on. It is passed to EditDeviceActivity only when both
	 * of its coordinates pass MapUtils.isBothAboveMin.
	 */
	com.beltador.carcarnet.data.GeoPosition lastLatLng = new com.beltador.carcarnet.data.GeoPosition();

	/**
	 * Shared by several writers: updateCarMarker and updateAccuracyCircle store the device point,
	 * and PhoneLocationListener stores the phone's rounded fix. updatePopupInfo reads whichever
	 * value was written last.
	 */
	private double longitude = 0, latitude = 0;
	/**
	 * Rotation in degrees handed to createRotatedMarker; it is 0 for icon types of 20 or less.
	 */
	private int heading = 0;

	/**
	 * Filled from intent extras, then replaced by saved state on recreation, and replaced
	 * wholesale by an EditDeviceActivity result with code 11.
	 */
	com.beltador.carcarnet.data.DeviceInfo deviceInfo = new com.beltador.carcarnet.data.DeviceInfo();

	private boolean isActive = false;

	/** 定位范围圆 */
	private GraphicsOverlay graphicsOverlay = null;
	private Geometry circleGeometry = null;
	private Graphic circleGraphic = null;
	/**
	 * Built once in initGraphics; every new circle Graphic reuses it.
	 */
	private Symbol circleSymbol = null;
	private Symbol.Color strokeColor = null;
	private Symbol.Color fillColor = null;

	// 自身位置
	private SelfLocationOverlay selfLocationOverlay = null;
	/**
	 * Last phone fix accepted by PhoneLocationListener, and the navigation start point in
	 * startNavigation.
	 */
	private LocationData selfLocationData = new LocationData();

	// 实时更新设备位置图标
	private void updateCarMarker()
	{
		// For device types without area positions, drawLine receives the current point count.
		if (!com.beltador.carcarnet.common.MapUtils.hasAreaPosition(deviceInfo.deviceType))
		{
			mapLineManager.drawLine(mapLineManager.getLineList().size());
		}

		if (!hasPosition())
		{
			wifiNotifyView.setVisibility(View.VISIBLE);
			return;
		} else
		{
			wifiNotifyView.setVisibility(View.GONE);
		}

		// 移除之前的覆盖物
		carOverlay.removeAll();

		// The last element of the line list is the current device position. The list must be
		// non-empty here, or get(size - 1) throws IndexOutOfBoundsException.
		com.beltador.carcarnet.data.TrackPoint trackPoint = mapLineManager
				.getLineList().get(mapLineManager.getLineList().size() - 1);
		com.beltador.carcarnet.data.PositionStatus gpsStatus = new com.beltador.carcarnet.data.PositionStatus();
		gpsStatus.speed = trackPoint.getSpeed();
		gpsStatus.heartTime = trackPoint.getHeartTime();
		gpsStatus.gpsTime = trackPoint.getTime();
		gpsStatus.serverTime = trackPoint.getServerTime();

		// 设置车的图标
		String coordinate = mapLineManager.getLineList()
				.get(mapLineManager.getLineList().size() - 1).getCoordinate();
		// Coordinates are stored as "longitude,latitude". For example, "116.40,39.91" gives
		// longitude 116.40 and latitude 39.91, and a malformed part throws NumberFormatException.
		longitude = Double.valueOf(coordinate.split(",")[0]);
		latitude = Double.valueOf(coordinate.split(",")[1]);

		int pointHeading = mapLineManager.getLineList()
				.get(mapLineManager.getLineList().size() - 1).getHeading();
		// 图标类型大于20时按方向旋转，否则朝向为0
		if (deviceInfo.icon > 20)
			heading = pointHeading;
		else
			heading = 0;
		// updatePopupInfo reads level 1 as offline, 2 as still and 3 as moving; the drawable
		// choice below also depends on it.
		int signalLevel = com.beltador.carcarnet.common.MapUtils.getSignalLevel(gpsStatus,
				deviceInfo.icon);

		int resId = com.beltador.carcarnet.common.MapUtils.getIconRes(
				deviceInfo.icon, signalLevel);
		// 30 dp, so density 1.5 gives 45 px. Icon 31 is drawn at twice that size (90 px at density
		// 1.5).
		BitmapDrawable bd = 31 != deviceInfo.icon ? createRotatedMarker(
				resId, (int) (density * 30), (int) (density * 30),
				heading) : createRotatedMarker(
				resId, (int) (density * 30 * 2),
				(int) (density * 30 * 2), heading);

		// GeoPoint takes integer microdegrees, and the cast truncates. For example, 39.91 becomes
		// 39910000.
		GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		OverlayItem overlayItem = new OverlayItem(geoPoint, null, null);
		overlayItem.setMarker(bd);
		// Rotating icons are anchored at their centre, so turning them leaves the map point in
		// place; other icons anchor at their bottom tip.
		if (deviceInfo.icon > 20)
			overlayItem.setAnchor(0.5f, 0.5f);
		else
			// 将锚点指向图标下端
			overlayItem.setAnchor(0.5f, 1.0f);
		carOverlay.addItem(overlayItem);

		// The map is not redrawn until refresh is called, so overlay changes stay invisible
		// without it.
		mapView.refresh();
	}

	private void updateAccuracyCircle()
	{
		// 按设备类型绘制定位范围圆
		if (com.beltador.carcarnet.common.MapUtils.hasAreaPosition(deviceInfo.deviceType))
		{
			if (!hasPosition())
				return;
			// The old circle is cleared before the speed check. A point whose speed is not -2
			// therefore leaves no circle at all.
			graphicsOverlay.removeAll();

			com.beltador.carcarnet.data.PositionStatus gpsStatus = new com.beltador.carcarnet.data.PositionStatus();
			gpsStatus.speed = mapLineManager.getLineList()
					.get(mapLineManager.getLineList().size() - 1).getSpeed();
			// 速度为-2时在位置处画圆
			if (-2 == gpsStatus.speed)
			{
				String coordinate = mapLineManager
						.getLineList().get(mapLineManager.getLineList().size() - 1).getCoordinate();
				longitude = Double.valueOf(coordinate.split(",")[0]);
				latitude = Double.valueOf(coordinate.split(",")[1]);

				GeoPoint geoCenterPoint = new GeoPoint(
						(int) (latitude * 1E6), (int) (longitude * 1E6));
				circleGeometry = new Geometry();
				// Radius 50, centred on the device's last point.
				circleGeometry.setCircle(geoCenterPoint, 50);

				circleGraphic = new Graphic(circleGeometry, circleSymbol);
				graphicsOverlay.setData(circleGraphic);
			}

			mapView.refresh();
		}
	}

	// 更新浮动层
	private void updatePopupInfo()
	{
		if (!hasPosition())
			return;

		// The status is built from the same last-point fields as in updateCarMarker, so both views
		// agree on signalLevel.
		com.beltador.carcarnet.data.PositionStatus gpsStatus = new com.beltador.carcarnet.data.PositionStatus();
		com.beltador.carcarnet.data.TrackPoint trackPoint = mapLineManager
				.getLineList().get(mapLineManager.getLineList().size() - 1);
		gpsStatus.speed = trackPoint.getSpeed();
		gpsStatus.heartTime = trackPoint.getHeartTime();
		gpsStatus.gpsTime = trackPoint.getTime();
		gpsStatus.serverTime = trackPoint.getServerTime();

		int signalLevel = com.beltador.carcarnet.common.MapUtils.getSignalLevel(gpsStatus,
				deviceInfo.icon);

		// 离线
		if (1 == signalLevel)
		{
			// 设置浮动层设备状态为离线
			stateView.setText("离线");
			// 设置速度文字
			speedView.setText(com.beltador.carcarnet.common.MapUtils.formatDuration(
					gpsStatus.serverTime - gpsStatus.gpsTime));
		} else
		// 在线
		{
			// 速度为-2时只显示在线
			if (-2 == gpsStatus.speed)
			{
				// A speed of -2 takes priority over the signal level. Levels other than 1, 2 and 3
				// leave both texts as they were.
				stateView.setText("在线");
				speedView.setText("");
			} else if (3 == signalLevel)
			{
				// 设置浮动层设备状态为行驶
				stateView.setText("行驶");
				// 设置速度文字
				speedView.setText(String.valueOf(gpsStatus.speed) + "km/h");
			} else if (2 == signalLevel)
			{
				// 设置浮动层设备状态为静止
				stateView.setText("静止");
				// 设置速度文字
				speedView.setText(com.beltador.carcarnet.common.MapUtils.formatDuration(
						gpsStatus.serverTime - gpsStatus.gpsTime));
			}
		}
		// 浮动层地图位置
		GeoPoint carPoint = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		// 根据图标类型确定上下距离
		int bottomY = 0;
		// Icons below 20 use -60 dp as the vertical offset and all others use -45 dp.
		if (deviceInfo.icon < 20)
		{
			bottomY = (int) (density * -60.0);
		} else
		{
			// At density 1.5 this gives -67 px, while the icon < 20 branch gives
			// (int)(1.5 * -60.0) = -90 px. Icon 20 itself takes this branch.
			bottomY = (int) (density * -45);
		}
		// carPoint comes from the shared latitude/longitude fields, and bottomY is the vertical
		// pixel offset from that point.
		mapView.updateViewLayout(popupView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, carPoint,
				10, bottomY, 3));
	}

	private void updateGeoInfoView()
	{
		// The text comes from commandBuilder after a geo-info response; the view stays hidden
		// until the first update.
		geoInfoView.setText(commandBuilder.getGeoText());
		if (View.GONE == geoInfoView.getVisibility())
		{
			geoInfoView.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasPosition()
	{
		return true;
	}

	/**
	 * Runs on the Timer's own background thread, not the UI thread; refreshData there only queues
	 * network requests.
	 */
	private class PeriodicRefreshTask extends TimerTask
	{
		@Override
		public void run()
		{
			refreshData();
		}
	}

	/**
	 * The first run comes after 1 ms, then every 5000 ms. The null check keeps repeated onResume
	 * calls from starting a second timer.
	 */
	private void startRefreshTimer()
	{
		if (refreshTimer == null)
		{
			refreshTimer = new Timer();
			refreshTask = new PeriodicRefreshTask();
			refreshTimer.schedule(refreshTask, 1, PERIODIC_REFRESH_INTERVAL);
		}
	}

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so it is dropped here and
	 * startRefreshTimer creates a new one.
	 */
	private void stopRefreshTimer()
	{
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
			refreshTask = null;
		}
	}

	/**
	 * The bright-screen lock keeps the display on while the page is in the foreground.
	 * ON_AFTER_RELEASE gives the screen a short extra time once the lock is released in onPause.
	 */
	private void acquireWakeLock()
	{
		if (wakeLock == null)
		{
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
					"TrackActivity");
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock()
	{
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Requests GPS fixes in Baidu's bd09ll latitude/longitude every 10,000 ms. Each fix reaches
	 * PhoneLocationListener; phone fixes therefore come half as often as device polls.
	 */
	private void initLocationClient()
	{
		locationListener = new PhoneLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10_000);
		option.setPriority(1);
		locationClient.setLocOption(option);
	}

	private void startLocation()
	{
		// locationClient must already exist. initLocationClient runs in onCreate, which comes
		// before onResume.
		if (!locationClient.isStarted())
		{
			locationClient.start();
		}
	}

	private void stopLocation()
	{
		// Guards against null as well as a stopped client, so calling this twice does nothing.
		if (locationClient != null && locationClient.isStarted())
		{
			locationClient.stop();
		}
	}

	private void requestDeviceInfo()
	{
		// The response goes to TrackActivityResponseListener and failures go to
		// TrackActivityErrorListener, both given this activity.
		String url = commandBuilder.getTrackInitUrl(String.valueOf(deviceInfo.id));
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url,
				null, new TrackActivityResponseListener(this),
				new TrackActivityErrorListener(this)));
	}

	private void requestDeviceStatus()
	{
		// Used once isTracking is true; the status listeners receive this activity.
		String url = commandBuilder.getDeviceStatusUrl(String.valueOf(deviceInfo.id));
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url,
				null, new TrackActivityStatusResponseListener(this),
				new TrackActivityStatusErrorListener(this)));
	}

	private void requestGeoInfo()
	{
		if (mapLineManager.getLineList().size() < 0)
		{
			showGeoInfoError();
		} else
		{
			// The address is looked up for the last point's coordinate, split the same way as in
			// updateCarMarker.
			String coordinate = mapLineManager
					.getLineList().get(mapLineManager.getLineList().size() - 1).getCoordinate();
			double deviceLatitude, deviceLongitude;
			deviceLongitude = Double.valueOf(coordinate.split(",")[0]);
			deviceLatitude = Double.valueOf(coordinate.split(",")[1]);
			String url = commandBuilder.getGeoInfoUrl(deviceLongitude, deviceLatitude);
			addSessionRequest(new CookieJsonRequest(Request.Method.GET, url,
					null, new TrackGeoInfoResponseListener(this),
					new TrackGeoInfoErrorListener(this)));
		}
	}

	/**
	 * Scales the resource to width by height pixels, then rotates it about the origin.
	 * createBitmap sizes the result to the rotated bounds, so angles that are not multiples of 90
	 * enlarge it; a 45 px square at 45 degrees comes out about 64 px wide. filter=true smooths the
	 * scaling.
	 */
	private BitmapDrawable createRotatedMarker(int iconId, int width,
			int height, int rotate)
	{
		Bitmap oldBitmap = BitmapFactory
				.decodeResource(this.getResources(), iconId);
		int bitmapWidth = oldBitmap.getWidth();
		int bitmapHeight = oldBitmap.getHeight();
		float scaleWidth = ((float) width) / bitmapWidth;
		float scaleHeight = ((float) height) / bitmapHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(rotate);
		Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
		return new BitmapDrawable(newBitmap);
	}

	private void initOverlays()
	{
		// Starts with a fresh empty list, so every get(size - 1) elsewhere depends on responses
		// adding points first.
		mapLineManager.setLineList(new ArrayList<com.beltador.carcarnet.data.TrackPoint>());
		mapLineManager.getLineList().clear();
		mapLineManager.resetOverlay();

		// car_run is only the overlay's default marker; updateCarMarker sets each item's own
		// drawable.
		carOverlay = new DeviceMarkerOverlay(getResources().getDrawable(R.drawable.car_run), mapView);
		mapView.getOverlays().add(carOverlay);

		// locationOverlay
		Drawable selfIcon = com.beltador.carcarnet.common.MapUtils.scaleDrawable(getResources()
				.getDrawable(R.drawable.icon_myself_gps), (int) (density * 20),
				(int) (density * 20));
		// The phone's icon is scaled to 20 dp square, and the compass is enabled on this overlay.
		selfLocationOverlay = new SelfLocationOverlay(mapView);
		selfLocationOverlay.enableCompass();
		selfLocationOverlay.setMarker(selfIcon);
		mapView.getOverlays().add(selfLocationOverlay);
		mapView.refresh();
	}

	private void initGraphics()
	{
		// Builds the orange circle symbol once: a 3-wide stroke with alpha 1 and a fill with alpha
		// 100, reused by updateAccuracyCircle.
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		circleSymbol = new Symbol();
		strokeColor = circleSymbol.new Color();
		strokeColor.red = 248;
		strokeColor.green = 126;
		strokeColor.blue = 46;
		strokeColor.alpha = 1;
		fillColor = circleSymbol.new Color();
		fillColor.red = 248;
		fillColor.green = 126;
		fillColor.blue = 46;
		fillColor.alpha = 100;
		Symbol.Stroke stroke = new Symbol.Stroke(3, strokeColor);
		circleSymbol.setSurface(fillColor, 1, 3,
				stroke);
		mapView.refresh();
	}

	// 点击车辆图标时切换浮动层显示
	private class DeviceMarkerOverlay extends ItemizedOverlay
	{
		public DeviceMarkerOverlay(Drawable marker, MapView mapView)
		{
			super(marker, mapView);
		}

		/**
		 * Any tap on this overlay toggles the popup, and the default tap handling still runs
		 * afterwards.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			if (popupView.getVisibility() == View.VISIBLE)
			{
				popupView.setVisibility(View.GONE);
			} else
			{
				popupView.setVisibility(View.VISIBLE);
			}
			return super.onTap(p, mapView);
		}
	}

	private class PhoneLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Ignores fixes until the device has at least one track point and both phone
			// coordinates pass isBothAboveMin, since the distance needs both positions.
			if (location != null && mapLineManager != null
					&& mapLineManager.getLineList() != null
					&& mapLineManager.getLineList().size() != 0
					&& com.beltador.carcarnet.common.MapUtils.isBothAboveMin(
							location.getLongitude(), location.getLatitude()))
			{
				// Overwrites the shared coordinates that updateCarMarker also writes.
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				selfLocationData.longitude = location.getLongitude();
				selfLocationData.latitude = location.getLatitude();
				selfLocationOverlay.setData(selfLocationData);

				// US symbols make the decimal separator a point in every locale, so Double.valueOf
				// can parse the text. Under the default HALF_EVEN rounding, 39.9087654 becomes
				// 39.908765.
				DecimalFormat decimalFormat = new DecimalFormat("######0.000000",
						DecimalFormatSymbols.getInstance(Locale.US));
				latitude = Double.valueOf(decimalFormat.format(latitude));
				longitude = Double.valueOf(decimalFormat.format(longitude));

				String coordinate = mapLineManager
						.getLineList().get(mapLineManager.getLineList().size() - 1).getCoordinate();
				// The stored coordinate is "longitude,latitude"; calcDistance receives deviceLatitude
				// before deviceLongitude, so both positions go in latitude first.
				double deviceLongitude = Double.valueOf(coordinate.split(",")[0]);
				double deviceLatitude = Double.valueOf(coordinate.split(",")[1]);
				// 计算距离我的距离
				double distance = com.beltador.carcarnet.common.MapUtils.calcDistance(latitude,
						longitude, deviceLatitude, deviceLongitude);
				// One decimal place in the default locale, so 3.46 is shown as 3.5.
				decimalFormat = new DecimalFormat("0.0");
				distanceView
						.setText("距离我: " + decimalFormat.format(distance) + " KM");
				if (View.GONE == distanceView.getVisibility())
				{
					distanceView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location)
		{

		}
	}

	/**
	 * Each extra is removed after reading. deviceid arrives as a string, and a non-numeric value
	 * throws NumberFormatException; a missing icon extra falls back to 1.
	 */
	private void readIntentExtras()
	{
		Intent intent = getIntent();

		if (intent.hasExtra("deviceid"))
		{
			deviceInfo.id = Long.valueOf(intent.getStringExtra("deviceid"));

			intent.removeExtra("deviceid");
		}
		if (intent.hasExtra("devicename"))
		{
			deviceInfo.name = intent.getStringExtra("devicename");

			intent.removeExtra("devicename");
		}
		if (intent.hasExtra("deviceicon"))
		{
			deviceInfo.icon = intent.getIntExtra("deviceicon", 1);

			intent.removeExtra("deviceicon");
		}
	}

	/**
	 * Owned devices get the tab bar; other devices get the editable mark text instead. The
	 * offline-command buttons follow the device type.
	 */
	final void updateViewVisibility()
	{
		if (deviceInfo.owned)
		{
			tabGroup.setVisibility(View.VISIBLE);
			// 隐藏设置关注备注的文字
			markView.setVisibility(View.GONE);
		} else
		{
			tabGroup.setVisibility(View.GONE);
			markView.setVisibility(View.VISIBLE);
		}

		if (com.beltador.carcarnet.common.MapUtils.supportsOfflineCommand(deviceInfo.deviceType))
			offlineLayout.setVisibility(View.VISIBLE);
		else
			offlineLayout.setVisibility(View.GONE);
	}

	private void moveToLastLocation()
	{
		// Zoom level 16, centred on lastLatLng.
		mapController.setZoom(16);
		GeoPoint center = new GeoPoint(
				(int) (lastLatLng.latitude * 1E6),
				(int) (lastLatLng.longitude * 1E6));
		// 移动至设备地址
		mapController.setCenter(center);
	}

	/**
	 * Runs on the timer thread every 5000 ms.
	 */
	private void refreshData()
	{
		if (!isTracking)
		{
			requestDeviceInfo();
		} else
		{
			requestDeviceStatus();
		}
		// 如果有位置数据，则根据经纬度转化地址
		if (mapLineManager.getLineList().size() > 0)
		{
			requestGeoInfo();
		}
	}

	final boolean checkLocationValid()
	{
		boolean ret = false;
		// Before tracking starts, the first list point is checked; afterwards the newest one is.
		// The list must not be empty.
		int index = isTracking ? mapLineManager.getLineList().size() - 1 : 0;
		com.beltador.carcarnet.data.TrackPoint trackPoint = mapLineManager
				.getLineList().get(index);
		String coordinate = trackPoint.getCoordinate();
		double longitude = Double.valueOf(coordinate.split(",")[0]);
		double latitude = Double.valueOf(coordinate.split(",")[1]);
		// The order matters: a point with speed -9 and zero coordinates reports 30004, not 30005.
		// The codes map to the messages in showOnlineError, and true comes back only when no check
		// fails.
		if (trackPoint.getSpeed() == -9)
		{
			requestResult.code = 30004;
		} else if (trackPoint.getSpeed() == -1)
		{
			requestResult.code = 30006;
		} else if (longitude == 0 || latitude == 0)
		{
			requestResult.code = 30005;
		} else
		{
			ret = true;
		}
		return ret;
	}

	private void updateBattery()
	{
		// Only the GT700 and GT710 types show battery.
		if (!(deviceInfo.deviceType.equals("GT700") || deviceInfo.deviceType.equals("GT710")))
			return;
		// 更新电量
		if (!deviceInfo.deviceStatus.equals(""))
		{
			batteryView.setVisibility(View.VISIBLE);
			// Characters 2 to 5 of deviceStatus are read as the percentage. For example,
			// "01008500" gives "0085", which shows as 85%; a non-empty status shorter than 6
			// characters throws StringIndexOutOfBoundsException.
			batteryView.setText("当前电量 : "
					+ Integer.valueOf(deviceInfo.deviceStatus.substring(2, 6)) + "%");
		}
	}

	@Override
	protected void initData()
	{
		setContentView(R.layout.activity_track);
	}

	@Override
	protected void bindViews()
	{
		// The popup is added to mapView below, so mapView must already be assigned by initAdapters
		// when this runs.
		leftLayout = (RelativeLayout) findViewById(R.id.relLeft);

		titleView = (TextView) findViewById(R.id.tvTitle);
		subTitleView = (TextView) findViewById(R.id.tvSonTitle);
		titleView.setText(deviceInfo.name);
		subTitleView.setText("(V" + String.valueOf(deviceInfo.id) + ")");

		rightLayout = (RelativeLayout) findViewById(R.id.relRight);
		rightLayout.setVisibility(View.GONE);
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setVisibility(View.GONE);

		distanceView = (TextView) findViewById(R.id.track_txt_distance);

		batteryView = (TextView) findViewById(R.id.tv_Battery);

		gotoButton = (Button) findViewById(R.id.btn_goto);

		tabGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
		tabGroup.setVisibility(View.GONE);

		playbackTab = (TabView) findViewById(R.id.tab_btn_playback);
		playbackTab.setIcon(R.drawable.track_playback);
		playbackTab.setText("回放");
		commandTab = (TabView) findViewById(R.id.tab_btn_issuecommand);
		commandTab.setIcon(R.drawable.track_command);
		commandTab.setText("指令");
		settingTab = (TabView) findViewById(R.id.tab_btn_setting);
		settingTab.setIcon(R.drawable.track_setting);
		settingTab.setText("设置");

		markView = (TextView) findViewById(R.id.tv_mark);
		callButton = (Button) findViewById(R.id.btn_callwatch);

		// Bottom
		geoInfoView = (TextView) findViewById(R.id.track_bottom_geoinfo);

		// Inflated with no parent; its layout comes from the MapView.LayoutParams given to
		// addView.
		popupView = LayoutInflater.from(TrackActivity.this).inflate(
				R.layout.popup_trackstatusinfo, null);
		speedView = (TextView) popupView.findViewById(R.id.pop_trackinfo_speed);
		stateView = (TextView) popupView.findViewById(R.id.pop_trackinfo_state);
		mapView.addView(popupView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.CENTER));
		// Hidden until startTracking shows it or the marker is tapped.
		popupView.setVisibility(View.GONE);

		wifiNotifyView = (TextView) findViewById(R.id.tv_wifylocanotify);

		offlineLayout = (RelativeLayout) findViewById(R.id.rel_offline);
		offlineCmdButton = (Button) findViewById(R.id.btn_offlinecmd);
		offlineResultButton = (Button) findViewById(R.id.btn_offlineresult);
	}

	/**
	 * Every listener is this activity, and onClick routes the clicks by view id.
	 */
	@Override
	protected void setListeners()
	{
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);

		gotoButton.setOnClickListener(this);
		playbackTab.setOnClickListener(this);
		commandTab.setOnClickListener(this);
		settingTab.setOnClickListener(this);

		markView.setOnClickListener(this);
		callButton.setOnClickListener(this);

		offlineCmdButton.setOnClickListener(this);
		offlineResultButton.setOnClickListener(this);
	}

	@Override
	protected void initAdapters()
	{
		mapView = (MapView) findViewById(R.id.trackView);
	}

	/**
	 * Opens Baidu Map navigation from the phone's last fix to the device's newest point. Nothing
	 * happens when the list is empty or the device point fails isBothAboveMin.
	 */
	public void startNavigation()
	{
		if (mapLineManager.getLineList().size() != 0)
		{
			String coordinate = mapLineManager
					.getLineList().get(mapLineManager.getLineList().size() - 1).getCoordinate();
			double deviceLongitude = Double.valueOf(coordinate.split(",")[0]);
			double deviceLatitude = Double.valueOf(coordinate.split(",")[1]);
			if (com.beltador.carcarnet.common.MapUtils.isBothAboveMin(deviceLongitude, deviceLatitude))
			{
				// Start point is the phone's last fix, kept by PhoneLocationListener; the shared
				// latitude/longitude fields also take the device point in updateCarMarker.
				GeoPoint startPoint = new GeoPoint((int) (selfLocationData.latitude * 1E6),
						(int) (selfLocationData.longitude * 1E6));
				GeoPoint endPoint = new GeoPoint((int) (deviceLatitude * 1E6),
						(int) (deviceLongitude * 1E6));

				// 构建导航参数
				NaviPara para = new NaviPara();
				para.startPoint = startPoint;
				para.startName = ("从这里开始");
				para.endPoint = endPoint;
				para.endName = ("到这里结束");

				try
				{
					// Throws BaiduMapAppNotSupportNaviException when Baidu Map is not installed or
					// too old, which leads to the prompt dialog.
					BaiduMapNavigation.openBaiduMapNavi(para,
							TrackActivity.this);
				} catch (BaiduMapAppNotSupportNaviException e)
				{
					e.printStackTrace();
					showSimpleDialog(
							"提示",
							"您尚未安装百度地图或百度地图版本过低，请下载最新的百度地图",
							"确定", new TrackDialogClickListener(this), null,
							null, new TrackCancelListener(this));
				}
			}
		}
	}

	public void startTracking()
	{
		// 设置是否可以打电话
		if (deviceInfo.deviceType.equals("VV007"))
		{
			callButton.setVisibility(View.VISIBLE);
		} else
		{
			callButton.setVisibility(View.GONE);
		}
		// 设置标题
		titleView.setText(deviceInfo.name);
		subTitleView.setText("(V" + String.valueOf(deviceInfo.id) + ")");

		// The camera moves before the overlays are drawn. isTracking turns true only after the
		// overlays, so the next timer tick switches to status requests.
		moveToLastLocation();

		updateCarMarker();
		updateAccuracyCircle();
		updatePopupInfo();
		updateBattery();

		popupView.setVisibility(View.VISIBLE);

		isTracking = true;
		dismissProgress();

		// Records the device as a recent contact: kind 1 when owned, 2 otherwise.
		com.beltador.carcarnet.data.TargetRecord recentTarget = new com.beltador.carcarnet.data.TargetRecord();
		recentTarget.id = deviceInfo.id;
		if (deviceInfo.owned)
		{
			recentTarget.kind = 1;
		} else
		{
			recentTarget.kind = 2;
		}
		com.beltador.carcarnet.util.AppPrefs.getInstance().saveRecentContact(
				recentTarget);
	}

	public void showOnlineError()
	{
		// Code 30001 skips everything here, so polling continues. Any other code stops the timer
		// before the dialog appears.
		if (30001 != requestResult.code)
		{
			stopRefreshTimer();
			dismissProgress();

			String msg = null;
			if (30004 == requestResult.code)
				msg = "该设备未上线";
			else if (30005 == requestResult.code)
				msg = "该设备上线未定位";
			else if (30006 == requestResult.code)
				msg = "该设备隐身";
			else
				msg = com.beltador.carcarnet.data.ErrorMessages.describeError(requestResult.code);
			showConfirmDialog(msg, null, "确定",
					new TrackActivityDialogOkListener(this), null, null,
					new TrackActivityDialogCancelListener(this));
		}
	}

	/**
	 * The same four updates as startTracking, without moving the camera or changing tracking
	 * state.
	 */
	public void refreshOverlays()
	{
		updateCarMarker();
		updateAccuracyCircle();
		updatePopupInfo();
		updateBattery();
	}

	public void showUntraceableError()
	{
		// Only 30006 has its own text; every other code except 30001 gets the generic message with
		// a suffix. The progress indicator is left as it is.
		if (30001 != requestResult.code)
		{
			String msg = null;
			if (30006 == requestResult.code)
				msg = "该设备隐身";
			else
				msg = com.beltador.carcarnet.data.ErrorMessages.describeError(requestResult.code)
						+ ",无法跟踪该设备";
			stopRefreshTimer();

			showConfirmDialog(msg, null, "确定",
					new TrackActivityUntraceableDialogOkListener(this), null, null,
					new TrackDialogCancelListener(this));
		}
	}

	public void onGeoInfoUpdated()
	{
		updateGeoInfoView();
	}

	public void showGeoInfoError()
	{
		geoInfoView.setText("查询地理信息失败");
	}

	/**
	 * Branches on resultCode, not requestCode. Code 11 replaces deviceInfo entirely, and code 22
	 * updates only the name. Both expect a non-null data intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (11 == resultCode)
		{
			deviceInfo = (com.beltador.carcarnet.data.DeviceInfo) data
					.getSerializableExtra("device_info");
			titleView.setText(deviceInfo.name);
			subTitleView.setText("(V" + String.valueOf(deviceInfo.id) + ")");
		} else if (22 == resultCode)
		{
			deviceInfo.name = data.getStringExtra("device_name");
			data.removeExtra("device_name");
			titleView.setText(deviceInfo.name);
			subTitleView.setText("(V" + String.valueOf(deviceInfo.id) + ")");
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.relLeft:
				finishSelf();
				break;
			case R.id.btn_callwatch:
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission; the button
				// is visible only for VV007 devices.
				startActivity(new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + deviceInfo.phone)));
				break;
			case R.id.btn_offlineresult:
				Intent resultListIntent = new Intent(this, CmdResultListActivity.class);
				// deviceid is put as a long here and for settings and mark, but as a string for
				// playback and commands, so each receiver must read the matching type.
				resultListIntent.putExtra("deviceid", deviceInfo.id);
				startActivity(resultListIntent);
				break;
			case R.id.btn_goto:
				startNavigation();
				break;

			case R.id.tab_btn_playback:
				intent = new Intent();
				intent.putExtra("deviceid", String.valueOf(deviceInfo.id));
				intent.putExtra("devicename", deviceInfo.name);
				intent.putExtra("devicetype", deviceInfo.deviceType);
				intent.putExtra("deviceicon", deviceInfo.icon);
				intent.setClass(TrackActivity.this, HistoryActivity.class);
				startActivity(intent);
				break;
			case R.id.tab_btn_issuecommand:
				// Needs at least one track point. Commands are refused when the device is offline
				// and its type has no offline-command support.
				com.beltador.carcarnet.data.PositionStatus gpsStatus = new com.beltador.carcarnet.data.PositionStatus();
				com.beltador.carcarnet.data.TrackPoint trackPoint = mapLineManager
						.getLineList().get(mapLineManager.getLineList().size() - 1);
				gpsStatus.speed = trackPoint.getSpeed();
				gpsStatus.heartTime = trackPoint.getHeartTime();
				gpsStatus.gpsTime = trackPoint.getTime();
				gpsStatus.serverTime = trackPoint.getServerTime();
				if (1 == com.beltador.carcarnet.common.MapUtils.getSignalLevel(gpsStatus,
						deviceInfo.icon)
						&& !com.beltador.carcarnet.common.MapUtils
								.supportsOfflineCommand(deviceInfo.deviceType))
				{
					showToast("设备当前离线，无法下发指令");
					return;
				}
				intent = new Intent();
				intent.putExtra("deviceid", String.valueOf(deviceInfo.id));
				intent.putExtra("devicetype", deviceInfo.deviceType);
				intent.setClass(TrackActivity.this, CmdListActivity.class);
				startActivity(intent);
				break;
			case R.id.tab_btn_setting:
				intent = new Intent();
				intent.putExtra("deviceid", deviceInfo.id);
				if (lastLatLng != null
						&& com.beltador.carcarnet.common.MapUtils.isBothAboveMin(lastLatLng.longitude,
								lastLatLng.latitude))
				{
					intent.putExtra("devicelng", lastLatLng.longitude);
					intent.putExtra("devicelat", lastLatLng.latitude);
				}
				intent.setClass(TrackActivity.this, EditDeviceActivity.class);
				// The result comes back with resultCode 11, which replaces deviceInfo in
				// onActivityResult.
				startActivityForResult(intent, 11);
				break;
			case R.id.tv_mark:
				intent = new Intent();
				intent.putExtra("deviceid", deviceInfo.id);
				intent.putExtra("devicemark", deviceInfo.name);
				intent.setClass(TrackActivity.this,
						EditAttentionMarkActivity.class);
				startActivityForResult(intent, 22);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Extras are read first, so saved state, when present, takes precedence over them.
		readIntentExtras();
		if (savedInstanceState != null)
			deviceInfo = (com.beltador.carcarnet.data.DeviceInfo) savedInstanceState
					.getSerializable("device_info");

		showProgress("查询中");

		// initOverlays and initGraphics use mapView, so it must already be assigned by the time
		// super.onCreate returns.
		initLocationClient();
		initOverlays();
		initGraphics();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The extras were removed once read, so a recreated page takes the device from here.
		outState.putSerializable("device_info", deviceInfo);
	}

	@Override
	protected void onDestroy()
	{
		// Stops the client even if onPause has already done so.
		if (locationClient != null)
			locationClient.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishSelf();
		}
		// Back is handled here; other keys, such as volume, go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// Polling, the progress indicator, the wake lock and location updates all stop before the
		// base class pauses.
		stopRefreshTimer();
		dismissProgress();
		releaseWakeLock();
		stopLocation();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Location updates, polling and the wake lock start again, matching what onPause stopped.
		startLocation();
		startRefreshTimer();
		acquireWakeLock();
		super.onResume();
	}

	/**
	 * Adds nothing to MyLocationOverlay; PhoneLocationListener feeds it through setData.
	 */
	class SelfLocationOverlay extends MyLocationOverlay
	{
		public SelfLocationOverlay(MapView mapView)
		{
			super(mapView);
		}
	}
}
