/*
 * Lets the user view, place, resize and switch on or off a circular alarm fence for one device on
 * a map. onCreate reads the device and user positions, builds the map overlays and sends the fence
 * query. Map drawing and the server requests then work from the shared fenceConfig. The radius
 * bar, the centre panel and the entry or exit buttons change fenceConfig and redraw it, and the
 * entry and exit buttons also save it. efenceStatus records what happened and is returned to the
 * caller by returnEfenceStatus when the screen is left with the title-bar back control or the Back
 * key.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVMapActivity;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.data.ElecFenceInfo;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.GeoPosition;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.widget.CustomDialog;
import com.beltador.carcarnet.widget.ToastUtils;

public class ElectricFenceActivity extends VVMapActivity implements View.OnClickListener {
	private RelativeLayout leftLayout;
	private TextView titleView = null;
	private Button rightButton;
	private RelativeLayout rightLayout;
	private SeekBar radiusBar = null;
	private TextView radiusText;
	private TextView fenceInfoText = null;
	private RelativeLayout saveLayout;
	private RelativeLayout centerLayout;
	private TextView inFenceText;
	private TextView outFenceText;
	private TextView peopleCenterText;
	private TextView deviceCenterText;
	private Button saveButton;
	private Button centerButton;

	private GraphicsOverlay graphicsOverlay = null;
	private ItemizedOverlay itemOverlay = null;
	private Geometry fenceGeometry = null;
	private Graphic fenceGraphic = null;
	private Symbol fenceSymbol = null;
	private Symbol.Color strokeColor = null;
	private Symbol.Color surfaceColor = null;
	private Drawable selfIcon = null;
	private Drawable deviceIcon = null;
	GeoPosition deviceLocation = null;
	private GeoPosition personLocation = null;
	/**
	 * Holds the fence being edited; the radius bar listener skips work while it is null, while
	 * every other method here reads it directly.
	 */
	ElecFenceInfo fenceConfig = null;
	boolean fenceLoaded = false;
	CustomDialog dialog = null;
	private CustomDialog.Builder dialogBuilder = null;

	private String deviceId = "";
	private int deviceIconRes = 1;

	/**
	 * Set to -1 at start, 1 when no fence exists yet, 2 after switching off and 3 after switching
	 * on; returnEfenceStatus sends it back to the caller.
	 */
	int efenceStatus = -1;
	/**
	 * Registered with the map in initOverlays.
	 */
	MKMapViewListener mapViewListener = new ElectricFenceMapListener(ElectricFenceActivity.this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			returnEfenceStatus();
			finishSelf();
			break;
		case R.id.relRight:
			requestFenceSwitch();
			break;
		case R.id.tvInFence:
			// Choosing a type saves straight away, together with the current centre and radius.
			// Type 1 alarms on entering the fence and type 0 on leaving it.
			fenceConfig.fenceType = 1;
			saveFence();
			break;
		case R.id.tvOutFence:
			fenceConfig.fenceType = 0;
			saveFence();
			break;
		case R.id.tvPeopleCenter:
			// The new centre is only drawn here; it reaches the server on the next save.
			fenceConfig.longitude = personLocation.longitude;
			fenceConfig.latitude = personLocation.latitude;
			// Unlike zoomToFence, this keeps the user's zoom level.
			this.centerMapOnFence();
			drawFence();
			centerLayout.setVisibility(View.GONE);
			break;
		case R.id.tvDeviceCenter:
			fenceConfig.longitude = deviceLocation.longitude;
			fenceConfig.latitude = deviceLocation.latitude;
			this.centerMapOnFence();
			drawFence();
			centerLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_efence_center:
			// The centre and save buttons each toggle their own panel between shown and gone.
			if (View.GONE == centerLayout.getVisibility()) {
				centerLayout.setVisibility(View.VISIBLE);
			} else {
				centerLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_efence_save:
			if (View.GONE == saveLayout.getVisibility()) {
				saveLayout.setVisibility(View.VISIBLE);
			} else {
				saveLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void updateSwitchButton() {
		// Only 1 counts as enabled; any other value shows the start label.
		if (1 == fenceConfig.enabled) {
			rightButton.setText("关闭");
		} else {
			rightButton.setText("启动");
		}
	}

	/**
	 * Flips only the local enabled flag and its status code; the server request is sent by
	 * requestFenceSwitch.
	 */
	private void toggleFence() {
		// Both branches also show a success toast, since they are reached only after the switch
		// request has answered.
		if (1 == fenceConfig.enabled) {
			fenceConfig.enabled = 0;
			efenceStatus = 2;
			ToastUtils.show(ElectricFenceActivity.this, "关闭识别圈成功!");
		} else {
			fenceConfig.enabled = 1;
			efenceStatus = 3;
			ToastUtils.show(ElectricFenceActivity.this, "开启识别圈成功!");
		}
		updateSwitchButton();
	}

	private void updateFenceInfo() {
		String fenceType = "";
		if (1 == fenceConfig.fenceType) {
			fenceType = "进识别圈报警";
		} else {
			fenceType = "出识别圈报警";
		}
		if (1 == fenceConfig.enabled) {
			// The radius is cut to whole metres for display, so 350.7 shows as 350m.
			fenceInfoText.setText(fenceType + "已开启" + "，半径: " + (int) fenceConfig.radius + "m");
		} else {
			fenceInfoText.setText("识别圈已关闭");
		}
	}

	final void drawFence() {
		// Both overlays are cleared first so each call leaves exactly one circle and fresh markers
		// instead of stacking them.
		itemOverlay.removeAll();
		graphicsOverlay.removeAll();
		// The map takes integer microdegrees, so latitude 39.915 becomes 39915000; the radius is
		// also cut to whole metres.
		GeoPoint fencePt = new GeoPoint((int) (fenceConfig.latitude * 1e6), (int) (fenceConfig.longitude * 1e6));
		fenceGeometry = new Geometry();
		fenceGeometry.setCircle(fencePt, (int) fenceConfig.radius);
		fenceGraphic = new Graphic(fenceGeometry, fenceSymbol);
		graphicsOverlay.setData(fenceGraphic);

		// deviceLocation must be set, as readIntentExtras or the saved state ensures.
		GeoPoint devicePt = new GeoPoint((int) (deviceLocation.latitude * 1e6), (int) (deviceLocation.longitude * 1e6));
		OverlayItem deviceItem = new OverlayItem(devicePt, "", "");
		deviceItem.setMarker(deviceIcon);
		itemOverlay.addItem(deviceItem);

		if (null != personLocation) {
			GeoPoint selfPt = new GeoPoint((int) (personLocation.latitude * 1e6), (int) (personLocation.longitude * 1e6));
			OverlayItem selfItem = new OverlayItem(selfPt, "", "");
			selfItem.setAnchor(0.5F, 0.5F);
			selfItem.setMarker(selfIcon);
			itemOverlay.addItem(selfItem);
		}
		mapView.refresh();
	}

	final void refreshFenceUi() {
		// Radii under 100 m are raised to 100, which is the bar's zero position.
		if (fenceConfig.radius < 100.0) {
			fenceConfig.radius = 100.0;
		}
		radiusText.setText(String.valueOf((int) fenceConfig.radius) + "m");
		// Setting progress fires RadiusSeekBarListener, which writes progress + 100 back into the
		// radius. A radius of 350.7 becomes progress 250 and then a radius of 350. Values above
		// 5000 are held at the bar maximum of 4900, which gives 5000.
		radiusBar.setProgress((int) (fenceConfig.radius - 100.0));
		zoomToFence();
		updateFenceInfo();
		updateSwitchButton();
		drawFence();
	}

	final void showLoadError() {
		// requestResult is the parent's record of the last reply. A non-zero code means the query
		// failed. Zero means the query succeeded but no fence exists yet.
		if (0 != requestResult.code) {
			dialogBuilder = new CustomDialog.Builder(ElectricFenceActivity.this);
			dialogBuilder.setTitle("获取识别圈失败，请重新进入!");
			dialogBuilder.setPositiveButton("确认", new FenceDialogDismissListener(this));
			dialog = dialogBuilder.create();
			dialog.show();
		} else {
			dialogBuilder = new CustomDialog.Builder(ElectricFenceActivity.this);
			dialogBuilder.setTitle("尚未设置识别圈，请设置");
			dialogBuilder.setPositiveButton("确认", new FenceNotSetDialogListener(this));
			dialog = dialogBuilder.create();
			dialog.show();
			fenceInfoText.setText("尚未设置识别圈");
			efenceStatus = 1;
			// The default radius is shown without the 100 m clamp that refreshFenceUi applies.
			radiusText.setText(String.valueOf((int) fenceConfig.radius) + "m");
			radiusBar.setProgress((int) (fenceConfig.radius - 100.0));
			zoomToFence();
			drawFence();
		}
	}

	final void onFenceSaved() {
		ToastUtils.show(ElectricFenceActivity.this, "设置识别圈成功!");
		saveLayout.setVisibility(View.GONE);
		updateFenceInfo();
		this.updateSwitchButton();
	}

	final void showSubmitError() {
		showToast(ErrorMessages.describeError(requestResult.code) + "," + "提交识别圈失败！");
	}

	final void onFenceEnabled() {
		// Hides the centre panel, flips the local flag and status, then rewrites the info text to
		// match.
		centerLayout.setVisibility(View.GONE);
		toggleFence();
		updateFenceInfo();
	}

	final void showOperateError() {
		showToast(ErrorMessages.describeError(requestResult.code) + "," + "操作识别圈失败！");
	}

	final void updateCenterFromMap() {
		// Converts the map centre from microdegrees back to degrees, so 39915000 becomes 39.915.
		fenceConfig.longitude = mapView.getMapCenter().getLongitudeE6() / 1e6;
		fenceConfig.latitude = mapView.getMapCenter().getLatitudeE6() / 1e6;
	}

	class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress 0..4900 gives a radius of 100..5000 m, e.g. progress 400 is 500 m. A
			// recreated screen restores the bar before its fence has loaded.
			if (null == fenceConfig)
				return;
			// The result is a whole number, so dragging always gives whole metres.
			fenceConfig.radius = progress + 100;
			radiusText.setText(String.valueOf((int) fenceConfig.radius) + "m");
			drawFence();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * 以识别圈圆心为地图中心并设置缩放级别
	 */
	private void zoomToFence() {
		GeoPoint fencePt = new GeoPoint((int) (fenceConfig.latitude * 1e6), (int) (fenceConfig.longitude * 1e6));
		mapController.setCenter(fencePt);
		// Zoom is reset to 13 every time, unlike centerMapOnFence.
		mapController.setZoom(13.0F);
	}

	private void centerMapOnFence() {
		GeoPoint fencePt = new GeoPoint((int) (fenceConfig.latitude * 1e6), (int) (fenceConfig.longitude * 1e6));
		mapController.setCenter(fencePt);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_electricfence);
	}

	@Override
	protected void bindViews() {
		leftLayout = (RelativeLayout) findViewById(R.id.relLeft);

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("设置识别圈");

		rightButton = (Button) findViewById(R.id.btnRight);
		rightLayout = (RelativeLayout) findViewById(R.id.relRight);

		radiusBar = (SeekBar) findViewById(R.id.seekbar_electricfence_radiusbar);
		// A maximum of 4900 on the bar gives a radius range of 100 to 5000 m through the +100
		// offset.
		radiusBar.setProgress(0);
		radiusBar.setMax(4900);
		radiusText = (TextView) findViewById(R.id.tv_electricfence_radius);
		fenceInfoText = (TextView) findViewById(R.id.tv_electricfence_fenceinfo);

		saveLayout = (RelativeLayout) findViewById(R.id.rel_electricfence_save);
		centerLayout = (RelativeLayout) findViewById(R.id.rel_electricfence_center);
		inFenceText = (TextView) findViewById(R.id.tvInFence);
		outFenceText = (TextView) findViewById(R.id.tvOutFence);
		peopleCenterText = (TextView) findViewById(R.id.tvPeopleCenter);
		deviceCenterText = (TextView) findViewById(R.id.tvDeviceCenter);

		saveButton = (Button) findViewById(R.id.btn_efence_save);
		centerButton = (Button) findViewById(R.id.btn_efence_center);
	}

	@Override
	protected void setListeners() {
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		radiusBar.setOnSeekBarChangeListener(new RadiusSeekBarListener());
		inFenceText.setOnClickListener(this);
		outFenceText.setOnClickListener(this);
		peopleCenterText.setOnClickListener(this);
		deviceCenterText.setOnClickListener(this);

		saveButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {
		mapView = (MapView) findViewById(R.id.elecfenceView);
	}

	public void initOverlays() {
		// The user's own marker is anchored at its centre in drawFence, while the device marker
		// keeps the default anchor.
		selfIcon = getResources().getDrawable(R.drawable.icon_myself_gps);
		// 30 dp, so density 2.0 gives 60 px and 1.5 gives 45 px.
		selfIcon = MapUtils.scaleDrawable(selfIcon, (int) (density * 30), (int) (density * 30));

		// The device icon is chosen and scaled by deviceIconRes, so that value must be read before
		// this runs.
		deviceIcon = getResources().getDrawable(MapUtils.getIconRes(this.deviceIconRes, 3));
		deviceIcon = MapUtils.scaleDrawableByType(deviceIcon, (int) (density * 30), (int) (density * 30), deviceIconRes,
				50, false);
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		itemOverlay = new ItemizedOverlay(this.selfIcon, mapView);
		mapView.getOverlays().add(itemOverlay);

		fenceSymbol = new Symbol();
		// The outline is opaque red, 3 wide. The fill is orange with alpha 0x64, which is 100 of
		// 255, about 39% opaque, so the map shows through.
		strokeColor = fenceSymbol.new Color();
		strokeColor.red = 0xff;
		strokeColor.green = 0x00;
		strokeColor.blue = 0x00;
		strokeColor.alpha = 0xff;
		surfaceColor = fenceSymbol.new Color();
		surfaceColor.red = 0xf8;
		surfaceColor.green = 0x7e;
		surfaceColor.blue = 0x2e;
		surfaceColor.alpha = 0x64;
		Symbol.Stroke stroke = new Symbol.Stroke(3, strokeColor);
		fenceSymbol.setSurface(surfaceColor, 1, 3, stroke);
		mapView.refresh();
		mapView.regMapViewListener(mapManager, mapViewListener);
	}

	public void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("devicepoint")) {
			// Each extra is removed once read, so only the first creation sees it.
			deviceLocation = (GeoPosition) intent.getSerializableExtra("devicepoint");
			intent.removeExtra("devicepoint");
		} else {
			// Without a device point, the device marker falls back to the user's own stored
			// location.
			deviceLocation = new GeoPosition();
			deviceLocation.longitude = AppPrefs.getInstance().getLocation().longitude;
			deviceLocation.latitude = AppPrefs.getInstance().getLocation().latitude;
		}

		if (intent.hasExtra("deviceid")) {
			deviceId = intent.getStringExtra("deviceid");
			intent.removeExtra("deviceid");
		}

		if (intent.hasExtra("deviceicon")) {
			deviceIconRes = intent.getIntExtra("deviceicon", 1);
			intent.removeExtra("deviceicon");
		}

		// The user's position always comes from the stored location and is not saved with the
		// instance state.
		personLocation = new GeoPosition();
		personLocation.longitude = AppPrefs.getInstance().getLocation().longitude;
		personLocation.latitude = AppPrefs.getInstance().getLocation().latitude;
	}

	public void returnEfenceStatus() {
		Intent intent = new Intent();
		intent.putExtra("efence_status", this.efenceStatus);
		// The caller receives result code 666 with efence_status in the extras.
		setResult(666, intent);
	}

	public void loadFence() {
		String url = commandBuilder.buildFenceQueryUrl(deviceId);
		this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				new ElectricFenceLoadResponseListener(this), new ElectricFenceLoadErrorListener(this)));
	}

	public void saveFence() {
		// Packs the fence as longitude,latitude,radius using the plain double text, e.g.
		// "116.4,39.9,500.0".
		String locString = String.valueOf(fenceConfig.longitude) + "," + String.valueOf(fenceConfig.latitude) + ","
				+ String.valueOf(fenceConfig.radius);
		String url = commandBuilder.buildFenceSaveUrl(deviceId, locString, String.valueOf(fenceConfig.fenceType));
		this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, new FenceSaveResponseListener(this),
				new ElectricFenceSaveErrorListener(this)));
	}

	public void requestFenceSwitch() {
		// Uses efenceId from fenceConfig, so a fence must have been loaded or saved first.
		String url = commandBuilder.buildFenceSwitchUrl(String.valueOf(fenceConfig.efenceId));
		this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				new ElectricFenceSwitchResponseListener(this), new ElectricFenceSwitchErrorListener(this)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so deviceId and deviceIconRes are already set for
		// anything it starts; initOverlays needs mapView, which initAdapters assigns, so it runs
		// afterwards, and the fence is loaded once the overlays exist.
		readIntentExtras();
		if (savedInstanceState != null) {
			// Values from a saved state replace those just read from the intent.
			deviceLocation = (GeoPosition) savedInstanceState.getSerializable("devicepoint");
			deviceId = savedInstanceState.getString("deviceid");
			deviceIconRes = savedInstanceState.getInt("deviceicon");
		}
		super.onCreate(savedInstanceState);
		initOverlays();
		loadFence();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The extras were removed once read, so a recreated screen takes them from here.
		outState.putSerializable("devicepoint", deviceLocation);
		outState.putString("deviceid", deviceId);
		outState.putInt("deviceicon", deviceIconRes);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back records the result before finishing; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnEfenceStatus();
			finishSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
