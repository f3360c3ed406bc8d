/*
 * Plays back a device's recorded track on a Baidu map for a chosen time range. The user picks a
 * range from a drop-down popup or from a two-step custom time picker. startQuery clears the map
 * and, on its first call, starts a background thread that fetches every page of track points,
 * drops zero-speed points for some icon codes and derives stop records from long time gaps, then
 * reports back through handler messages. advancePlayback draws one segment per step, moves the car
 * marker and updates the time, speed and heading labels; at the end it sums mileage and stop time
 * into a summary dialog. currentIndex, playing and the manager's shared point list link the seek
 * bar, the stepping messages and the stop markers.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.data.TrackPoint;
import com.beltador.carcarnet.util.MapLineManager;
import com.beltador.carcarnet.data.PlaybackPage;
import com.beltador.carcarnet.data.StopRecord;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.thirdparty.timesetwidget.ScreenInfo;
import com.beltador.carcarnet.thirdparty.timesetwidget.TimePicker;
import com.beltador.carcarnet.common.BlockingHttpRequester;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.common.TimeHelper;
import com.beltador.carcarnet.widget.CustomDialog;
import com.beltador.carcarnet.widget.LoadingDialog;
import com.beltador.carcarnet.widget.SatelliteControlView;
import com.beltador.carcarnet.widget.ToastUtils;
import com.beltador.carcarnet.widget.ZoomControlView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class HistoryActivity extends VVCommonBaseActivity implements OnClickListener {
	/**
	 * Cycles 0 to 3 through SpeedClickListener; each level picks a playDelay of 800, 600, 400 or
	 * 200 ms.
	 */
	private int speedLevel = 0;
	/**
	 * Delay in milliseconds before advancePlayback posts the next 1005 step, so a smaller value
	 * plays faster.
	 */
	private long playDelay = 800;
	/**
	 * A gap between two consecutive point times larger than this counts as a stop in buildStopList
	 * and countStops; adjustStopThreshold raises it to 15 * 60 for default-code devices.
	 */
	private long stopThreshold = 3 * 60; // 3分钟
	private Button rightButton = null;
	private TextView titleView = null;
	
	private PopupWindow chooseTimePopup = null;
	private ViewGroup chooseTimeView = null;
	private TextView todayView = null;
	private TextView yesterdayView = null;
	private TextView beforeYesterdayView = null;
	private TextView lastHourView = null;
	private TextView customView = null;
	private ZoomControlView zoomControl = null;
	private SatelliteControlView satelliteControl = null;
	private LoadingDialog loadingDialog = null;
	//保持唤醒状态锁
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	// 自定义控件
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private TimePicker timePicker = null;
	private RelativeLayout customTimeLayout;
	private TextView customTimeTitle;
	private LinearLayout endTimeLayout;
	private Button nextButton;
	private Button cancelButton;
	private Button okButton;

	private ImageButton playPauseButton = null;
	private TextView gpsTimeView = null;
	private TextView speedView = null;
	private TextView orientationView = null;
	private SeekBar seekBar = null;
	private View stopInfoView = null;
	private TextView stopIdView = null;
	private TextView stopBeginView = null;
	private TextView stopEndView = null;
	private TextView stopDurationView = null;
	private Button speedButton = null;
	
	/**
	 * Filled only by buildStopList in increasing point index, so the stop markers shown are always
	 * a prefix of this list, and overlay item k matches entry k - 1.
	 */
	private List stopRecords = new ArrayList();

	/**
	 * One-based step position: advancePlayback draws up to point currentIndex and reads point
	 * currentIndex - 1 for the car marker and labels.
	 */
	private int currentIndex = 0;
	private String deviceId;
	private String deviceName;
	private String deviceType;
	private int deviceIcon;
	private String beginTime;
	private String endTime;
	private CommandBuilder historyClient = new CommandBuilder();
	private BlockingHttpRequester historyRequester = null;
	private ResponseParser recordParser = new ResponseParser();
	
	RequestResult resultStatus = new RequestResult();

	private MapLineManager playbackManager = null;
	private TimeHelper gpsTimeFormatter = new TimeHelper();
	private TimeHelper beginTimeSelector = new TimeHelper();
	private TimeHelper endTimeSelector = new TimeHelper();
	/**
	 * Cleared at the end of the track or by the pause button, and set again by onPlaybackReady.
	 */
	private boolean playing = true;
	/**
	 * Lets stopPlayback post its 1003 message only once, however many times back is pressed.
	 */
	private boolean stopRequested = true;
	/**
	 * True until the first startQuery; after that, startQuery posts 1004 instead of starting
	 * another load thread.
	 */
	private boolean needsLoad = true;
	
	private MapView mapView = null;
	private MapController mapController = null;
	private StopOverlay stopOverlay = null;
	private CarLocationOverlay carOverlay = null;

	private LocationData locationData = new LocationData(); // 车的位置信息
	private Drawable carIcon = null;
	private Drawable stopIcon = null;
	private Drawable startIcon = null;
	double totalMileage = 0;
	private int totalStopTime = 0;
	/**
	 * Makes onWindowFocusChanged open the range popup on the first focus gain only.
	 */
	private boolean firstLaunch = true;

	CustomDialog resultDialog = null;
	CustomDialog.Builder resultDialogBuilder = null;	
	/**
	 * Receives 1001 to 1005 from this class and from the load thread; it is built with this
	 * activity.
	 */
	Handler handler = new HistoryHandler(this);
	
	private BMapManager bmapManager = null;
	
	private MainApp getMainApp() {
		return (MainApp) getApplication();
	}

	private CommandBuilder getHistoryClient() {
		return historyClient;
	}

	/**
	 * Shows or hides the range popup, anchored below whichever view was tapped.
	 */
	class ChooseTimeToggleListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (chooseTimePopup.isShowing()) {
				chooseTimePopup.dismiss();
			} else {
				chooseTimePopup.showAsDropDown(view);
			}
		}
	}

	/**
	 * Each preset listener stores the strings returned by the two selectors as beginTime and
	 * endTime, closes the popup, hides any open custom picker and queries; the selectors keep the
	 * range for the summary dialog.
	 */
	class TodayListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			beginTime = beginTimeSelector.setToStartOfToday();
			endTime = endTimeSelector.setToEndOfToday();
			chooseTimePopup.dismiss();
			customTimeLayout.setVisibility(View.GONE);
			startQuery();
		}
	}

	/**
	 * Same steps as the today preset, with yesterday's bounds.
	 */
	class YesterdayListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			beginTime = beginTimeSelector.setToStartOfYesterday();
			endTime = endTimeSelector.setToEndOfYesterday();
			chooseTimePopup.dismiss();
			customTimeLayout.setVisibility(View.GONE);
			startQuery();
		}
	}

	/**
	 * Same steps as the today preset, with the bounds of the day before yesterday.
	 */
	class BeforeYesterdayListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			beginTime = beginTimeSelector.setToStartOfDayBeforeYesterday();
			endTime = endTimeSelector.setToEndOfDayBeforeYesterday();
			chooseTimePopup.dismiss();
			customTimeLayout.setVisibility(View.GONE);
			startQuery();
		}
	}

	/**
	 * Queries from one hour ago up to now.
	 */
	class LastHourListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			beginTime = beginTimeSelector.setToOneHourAgo();
			endTime = endTimeSelector.setToNow();
			chooseTimePopup.dismiss();
			customTimeLayout.setVisibility(View.GONE);
			startQuery();
		}
	}

	class CustomTimeListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			showTimePicker();
		}
	}

	/**
	 * The title-bar back area ends the screen the same way the back key does.
	 */
	class BackListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			stopPlayback();
		}
	}

	/**
	 * Nulling the field makes a second call a no-op and lets acquireWakeLock create a new lock
	 * later.
	 */
	final void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Created lazily; hideLoading nulls it, so each show after a hide builds a new dialog.
	 */
	private void showLoading() {
		if (null == loadingDialog) {
			loadingDialog = LoadingDialog.createDialog(this);
			loadingDialog.setLoadingMessage("正在加载中...");
		}
		loadingDialog.show();
	}

	final void hideLoading() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	class CarLocationOverlay extends MyLocationOverlay {
		public CarLocationOverlay(MapView mapView) {
			super(mapView);
		}
	}

	/**
	 * Holds the start marker and the stop markers; selectedIndex stores the stop count the markers
	 * were last built for, not a tapped item, and -1 forces the next rebuild.
	 */
	class StopOverlay extends ItemizedOverlay {
		private int selectedIndex = 0; 
		public StopOverlay(Drawable marker, MapView mapView){
			super(marker, mapView);
			this.selectedIndex = -1;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		@Override
		protected boolean onTap(int index) {
			// Item 0 is always the start marker added first by updateStopOverlay, so it has no
			// stop record.
			if(0 == index) {
				return true; // 点的是起点
			}
				
			stopInfoView.setVisibility(View.VISIBLE);
			// Moves the single shared info popup onto the tapped marker and lifts it 120
			// density-scaled pixels above the point.
			mapView.updateViewLayout(stopInfoView,
					new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, getItem(index).getPoint(),
							10, (int) (density * -120.0),
							3));
			StopRecord stopRecord = (StopRecord)stopRecords.get(index - 1);
			stopIdView.setText(String.valueOf(index));
			gpsTimeFormatter.setTimeSeconds(stopRecord.beginMillis);
			stopBeginView.setText(gpsTimeFormatter.getFormattedTime());
			gpsTimeFormatter.setTimeSeconds(stopRecord.endMillis);
			stopEndView.setText(gpsTimeFormatter.getFormattedTime());
			// Duration is the end time minus the begin time, in the same unit as the point times
			// that MapUtils.formatDuration receives.
			int duration = (int)(stopRecord.endMillis - stopRecord.beginMillis);
			stopDurationView.setText(MapUtils.formatDuration(duration));
			return true;
		}
		
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// A tap anywhere on the map hides the stop popup first, and then marker hit-testing
			// runs, which may show it again through onTap(int).
			stopInfoView.setVisibility(View.GONE);
			return super.onTap(pt, mapView);
		}
	}

	class PlayPauseListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Resuming posts 1005 at once to restart stepping; pausing removes any pending 1005,
			// so no further step runs.
			playing = !playing;
			if(playing) {
				handler.sendEmptyMessage(1005);
				playPauseButton.setBackgroundResource(R.drawable.icon_playback_pause);
			} else {
				handler.removeMessages(1005);
				playPauseButton.setBackgroundResource(R.drawable.icon_playback_play);
			}
		}
	}

	class ProgressListener implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress maps straight onto currentIndex; 0 becomes 1 because a line needs two
			// points, and updateSeekBar's own setProgress calls also pass through here.
			if(0 == progress) {
				currentIndex = 1; // 因为两点之间才会画线
			} else {
				currentIndex = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
		}
	}

	class SpeedClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			speedLevel++;
			// Wraps after the fastest level, so a tap at level 3 returns to 800 ms.
			if(speedLevel > 3){
				speedLevel = 0;
			}
			switch(speedLevel){
				case 0:
					speedButton.setText("慢");
					speedButton.setBackgroundResource(R.drawable.icon_playback_speed_slow);
					playDelay = 800;
					break;
				case 1:
					speedButton.setText("普通");
					speedButton.setBackgroundResource(R.drawable.icon_playback_speed_normal);
					playDelay = 600;
					break;
				case 2:
					speedButton.setText("快");
					speedButton.setBackgroundResource(R.drawable.icon_playback_speed_quickly);
					playDelay = 400;
					break;
				case 3:
					speedButton.setText("很快");
					speedButton.setBackgroundResource(R.drawable.icon_playback_speed_fastquickly);
					playDelay = 200;
					break;
			}
		}
	}

	/**
	 * Each extra is removed after it is read; onCreate then overwrites these fields from saved
	 * state when the screen is recreated.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("deviceid")) {
			deviceId = intent.getStringExtra("deviceid");
			intent.removeExtra("deviceid");
		}
		if (intent.hasExtra("devicename")) {
			deviceName = intent.getStringExtra("devicename");
			intent.removeExtra("devicename");
		}
		if (intent.hasExtra("devicetype")) {
			deviceType = intent.getStringExtra("devicetype");
			intent.removeExtra("devicetype");
		}
		if (intent.hasExtra("deviceicon")) {
			deviceIcon = intent.getIntExtra("deviceicon", 1);
			intent.removeExtra("deviceicon");
		}
	}

	public void initMapManager() {
		bmapManager = ((MainApp)getApplication()).getMapManager();
	}
	
	/**
	 * The map controller is shared with playbackManager; rotation gestures and touch-centred zoom
	 * are off, and a fixed centre at zoom 16 shows until a track loads.
	 */
	public void initMapView() {
		mapView = (MapView) findViewById(R.id.playbackView);
		mapView.setBuiltInZoomControls(false);
		playbackManager = new MapLineManager(mapView,this);
		mapController = mapView.getController();
		playbackManager.setMapController(mapController);
		mapController.setRotateWithTouchEventCenterEnabled(false);
		mapController.setRotationGesturesEnabled(false);
		mapController.setZoomWithTouchEventCenterEnabled(false);
		mapController.setCenter(new GeoPoint(22543037, 113980623));
		mapController.setZoom(16.0f);
	}

	public void initIcons() {
		// 车的图标
		carIcon = getResources().getDrawable(MapUtils.getDefaultIconRes(deviceIcon, 3));
		// Scales the car icon to a 20 by 20 density-scaled square, using the device icon code.
		carIcon = MapUtils
				.scaleDrawableByType(carIcon, (int) (density * 20),
						(int) (density * 20), deviceIcon,
						30, true);
		// 起点图标
		startIcon = getResources().getDrawable(R.drawable.icon_st);

		// 停车点图标
		stopIcon = getResources().getDrawable(R.drawable.icon_marka);
	}

	/**
	 * Needs playbackManager from initMapView and carIcon from initIcons, so onCreate calls it
	 * after both.
	 */
	public void initOverlays() {
		playbackManager.resetOverlay();
		stopOverlay = new StopOverlay(getResources().getDrawable(
				R.drawable.car_run), mapView);
		mapView.getOverlays().add(stopOverlay);
		carOverlay = new CarLocationOverlay(mapView);
		carOverlay.enableCompass();
		carOverlay.setMarker(carIcon);
		mapView.getOverlays().add(carOverlay);
		mapView.refresh();
	}

	/**
	 * Uses mapView for the zoom, satellite and stop-info views, so it must run after initMapView;
	 * the playback controls stay disabled until startQuery enables them.
	 */
	public void initViews() {
		historyRequester = new BlockingHttpRequester();
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(deviceName);
	
		leftLayout = (RelativeLayout) findViewById(R.id.relLeft);
		leftLayout.setOnClickListener(new BackListener());
		rightLayout = (RelativeLayout) findViewById(R.id.relRight);
		rightLayout.setOnClickListener(new ChooseTimeToggleListener());
		
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setBackgroundResource(R.drawable.bg_btn_newplayback);

		speedButton = (Button) findViewById(R.id.btn_play_speed);
		speedButton.setOnClickListener(new SpeedClickListener());

		
		chooseTimeView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_history_choosetime, null);
		
		todayView = (TextView) chooseTimeView.findViewById(R.id.todayTv);
		todayView.setOnClickListener(new TodayListener());
		yesterdayView = (TextView) chooseTimeView.findViewById(R.id.yesterdayTv);
		yesterdayView.setOnClickListener(new YesterdayListener());
		beforeYesterdayView = (TextView) chooseTimeView.findViewById(R.id.beforeYesterdayTv);
		beforeYesterdayView.setOnClickListener(new BeforeYesterdayListener());
		lastHourView = (TextView) chooseTimeView.findViewById(R.id.lastHourTv);
		lastHourView.setOnClickListener(new LastHourListener());
		customView = (TextView) chooseTimeView.findViewById(R.id.customTv);
		customView.setOnClickListener(new CustomTimeListener());
		// The popup is focusable and closes on outside touches; its transparent background
		// drawable goes with that outside-touch dismissal.
		chooseTimePopup = new PopupWindow(chooseTimeView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		chooseTimePopup.setTouchable(true);
		chooseTimePopup.setFocusable(true);
		chooseTimePopup.setOutsideTouchable(true);
		chooseTimePopup.update();
		chooseTimePopup.setBackgroundDrawable(new ColorDrawable(0));
		// 实时信息条
		gpsTimeView = (TextView) findViewById(R.id.gps_time);
		speedView = (TextView) findViewById(R.id.device_speed);
		orientationView = (TextView) findViewById(R.id.device_orientation);
		// 地图放大缩小控件
		zoomControl = (ZoomControlView) findViewById(R.id.zoomControl);
		zoomControl.setMap(mapView);
		satelliteControl = (SatelliteControlView) findViewById(R.id.satelliteControl);
		satelliteControl.setMap(mapView);
		// 播放控制
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new ProgressListener());
		seekBar.setProgress(0);
		playPauseButton = (ImageButton) findViewById(R.id.stopButton);
		playPauseButton.setOnClickListener(new PlayPauseListener());
		disableControls();
		// 停车点弹出窗口
		stopInfoView = LayoutInflater.from(this).inflate(
				R.layout.popup_stopinfo, null);
		stopIdView = (TextView) stopInfoView
				.findViewById(R.id.stopinfo_id);
		stopBeginView = (TextView) stopInfoView
				.findViewById(R.id.stopinfo_bgtime);
		stopEndView = (TextView) stopInfoView
				.findViewById(R.id.stopinfo_edtime);
		stopDurationView = (TextView) stopInfoView
				.findViewById(R.id.stopinfo_lasttime);
		// Added once and kept hidden; StopOverlay.onTap only moves and shows it.
		mapView.addView(stopInfoView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.CENTER));
		stopInfoView.setVisibility(View.GONE);
	}

	/**
	 * The activity itself handles the next, cancel and OK buttons in onClick.
	 */
	public void initCustomTimeViews() {
		customTimeLayout = (RelativeLayout) findViewById(R.id.rel_customtime_begintime);
		customTimeTitle = (TextView) findViewById(R.id.tv_customtime_title);
		endTimeLayout = (LinearLayout)findViewById(R.id.ll_customtime_endtime);
		nextButton = (Button)findViewById(R.id.btn_customtime_next);
		cancelButton = (Button)findViewById(R.id.btn_customtime_cancel);
		okButton = (Button)findViewById(R.id.btn_customtime_ok);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		View timePickerView = findViewById(R.id.customtime_timepicker);
		ScreenInfo screenInfo = new ScreenInfo(this);
		timePicker = new TimePicker(timePickerView, true);
		timePicker.screenHeight = screenInfo.getHeight();
		resetTimePicker();
	}
	
	/**
	 * Calendar months are zero-based and are passed to the picker as they are.
	 */
	public void resetTimePicker(){
		Calendar date = Calendar.getInstance();
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		timePicker.setTime(year,month,day,hour,minute);
	}

	public void adjustStopThreshold() {
		// 默认类型的设备，长时间停车15分钟
		if (MapUtils.isDefaultCode(deviceType)) {
			stopThreshold = 15 * 60; // 15分钟
		}
	}
	
	/**
	 * The seek bar maximum equals the point count, so progress can go up to the last currentIndex.
	 */
	public void onPlaybackReady(){
		playing = true;
		playPauseButton.setBackgroundResource(R.drawable.icon_playback_pause);
		seekBar.setMax(playbackManager.getLineList().size());
	}
	
	/**
	 * Runs before buildStopList, so time spent standing still, once its points are removed, shows
	 * up as one long gap that becomes a stop; a speed of -2 is dropped too.
	 */
	public void filterZeroSpeedPoints() {
		// 汽车回放时过滤静止时的点
		if (deviceIcon >= 20) {
			Iterator<TrackPoint> iterator = playbackManager
					.getLineList().iterator();
			while (iterator.hasNext()) {
				TrackPoint point = iterator.next();
				if (point.getSpeed() <= 0)
					iterator.remove();
			}
		}
	}

	/**
	 * Example with a 180 threshold: points at times 1000 and 1300 differ by 300, so a stop with
	 * index i, begin 1000 and end 1300 is recorded at the later point's position. Coordinates are
	 * "lng,lat" strings.
	 */
	public void buildStopList(){
		stopRecords.clear();
		for (int i = 1; i < playbackManager.getLineList().size(); i++) {
			TrackPoint point = playbackManager
					.getLineList().get(i);
			TrackPoint prevPoint = playbackManager
					.getLineList().get(i - 1);
			if(point.getTime() - prevPoint.getTime() > stopThreshold) { // 达到停车点
				StopRecord stopRecord = new StopRecord();
				stopRecord.index = i;
				stopRecord.beginMillis = prevPoint.getTime();
				stopRecord.endMillis = point.getTime();
				String position = playbackManager
						.getLineList().get(i).getCoordinate();
				String lngString = position.split(",")[0];
				String latString = position.split(",")[1];
				stopRecord.longitude = Double.valueOf(lngString).doubleValue();
				stopRecord.latitude = Double.valueOf(latString).doubleValue();
				stopRecords.add(stopRecord);
			}
		}
	}
	
	/**
	 * Cancels any pending request and finishes the screen; the first call also drops the pending
	 * step and posts 1003 after 500 ms.
	 */
	public synchronized void stopPlayback() {
		historyRequester.cancel();
		finish();
		if (stopRequested) {
			stopRequested = false;
			handler.removeMessages(1005);
			handler.sendEmptyMessageDelayed(1003, 500);
		}
	}
	
	/**
	 * Loads every page of the track into a fresh list. Each response sets nextCursor, and
	 * beginTime is overwritten with it, so after the loop beginTime no longer holds the chosen
	 * start. Returns true only if the parser moved nextCursor off its -1 start value. A null
	 * response sets code 30001 and returns false, and a page the parser refuses returns false
	 * with its code; both keep the points already parsed.
	 */
	public boolean fetchHistory(){
		boolean allFetched = false;
		List<TrackPoint> pointList = new ArrayList<TrackPoint>();
		// The fresh list is installed before fetching, so the parser appends straight into the
		// list playback reads.
		playbackManager.setLineList(pointList);
		PlaybackPage playbackPage = new PlaybackPage();
		playbackPage.nextCursor = -1L;
		do {
			String command = getHistoryClient().buildHistoryUrl(
					deviceId, beginTime, endTime);
			String response = historyRequester.execute(command, getMainApp(), this);
			if (null == response) {
				resultStatus.code = 30001;
				return allFetched;
			}
			if (!recordParser.savePlayBackDataToList(response,
					playbackManager.getLineList(), playbackPage, resultStatus)) {
				return allFetched;
			}
			beginTime = String.valueOf(playbackPage.nextCursor);
		} while (playbackPage.nextCursor > 0);
		if (-1 != playbackPage.nextCursor.longValue()) {
			allFetched = true;
		}
		return allFetched;
	}

	/**
	 * Runs on a worker thread; after a failure, resultStatus.code holds the reason when 1001 is
	 * posted.
	 */
	class LoadHistoryTask implements Runnable {
		@Override
		public void run() {
			currentIndex = 1;
			// 显示SeekBar的初始进度
			updateSeekBar();
			if (fetchHistory()) {
				filterZeroSpeedPoints();
				// Stops are derived after filtering, so stop indexes point into the filtered list.
				buildStopList();
				handler.sendEmptyMessage(1002);
			} else {
				handler.sendEmptyMessage(1001);
			}
		}
	};

	public void updateSeekBar() {
		seekBar.setProgress(currentIndex);
	}

	public void exit() {
		if (stopOverlay != null) {
			stopOverlay = null;
		}
		if (carOverlay != null) {
			carOverlay = null;
		}
		finish();
	}

	final void enableControls() {
		seekBar.setClickable(true);
		seekBar.setEnabled(true);
		playPauseButton.setClickable(true);
	}

	final void disableControls() {
		seekBar.setClickable(false);
		seekBar.setEnabled(false);
		playPauseButton.setClickable(false);
	}

	/**
	 * Keeps the screen bright during playback; no second lock is created while one is held.
	 */
	final void acquireWakeLock() {
		if (wakeLock == null) {
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager
					.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK
									| PowerManager.ON_AFTER_RELEASE,
							"HistoryActivity");
			wakeLock.acquire();
		}
	}

	/***
	 * 每当播放到下一个点时，更新当前的位置标记，计算数据
	 */
	final void advancePlayback() {
		int size = playbackManager.getLineList().size();
		if(size != 0){
			// 画第currentIndex和currentIndex-1坐标之间线
			playbackManager.drawLine(currentIndex);
			if (carOverlay == null) {
				carOverlay = new CarLocationOverlay(mapView);
				carOverlay.enableCompass();
				carOverlay.setMarker(carIcon);
				mapView.getOverlays().add(carOverlay);
			}
			String pos = playbackManager.getLineList().get(currentIndex - 1).getCoordinate();
			int heading = playbackManager
					.getLineList().get(currentIndex - 1).getHeading();
			locationData.longitude = Double.valueOf(pos.split(",")[0])
					.doubleValue();
			locationData.latitude = Double.valueOf(pos.split(",")[1])
					.doubleValue();
			// Only icon codes above 20 rotate the marker by heading; all others point north.
			if (deviceIcon > 20) {
				locationData.direction = heading;
			} else {
				locationData.direction = 0.0f;
			}
			carOverlay.setData(locationData);
			mapView.refresh();
			
			// 画完后更新文本信息
			long gpstime = playbackManager.getLineList()
					.get(currentIndex - 1).getTime();
			int speed = playbackManager.getLineList()
					.get(currentIndex - 1).getSpeed();
			heading = playbackManager.getLineList()
					.get(currentIndex - 1).getHeading();
			// 状态栏显示时间、速度和方向
			gpsTimeFormatter.setTimeSeconds(gpstime);
			gpsTimeView.setText(gpsTimeFormatter.getFormattedTime());
			// A speed of -2 marks a base-station fix, which has no speed to show.
			if(-2 == speed) {
				speedView.setText("基站定位");
			}
			else {
				speedView.setText(speed + "km/h");
			}
			orientationView.setText(MapUtils.getOrientationText(heading));
		}
		
		// Example with three points: steps at currentIndex 1 and 2 post the next step, and the
		// step at 3 draws and then shows the summary. An empty list goes straight to the summary.
		if (currentIndex >= size) { // 到达终点
			playPauseButton.setBackgroundResource(R.drawable.icon_playback_play);
			playing = false;
			totalStopTime = 0;
			totalMileage = 0;
			// 累加里程数
			for (int i = 0; i < playbackManager.getLineList().size(); i++) {
				String posString1 = playbackManager
						.getLineList().get(i).getFromPosition();
				String posString2 = playbackManager
						.getLineList().get(i).getCoordinate();
				double lng1 = Double.valueOf(posString1.split(",")[0])
						.doubleValue();
				double lat1 = Double.valueOf(posString1.split(",")[1])
						.doubleValue();
				double lng2 = Double.valueOf(posString2.split(",")[0])
						.doubleValue();
				double lat2 = Double.valueOf(posString2.split(",")[1])
						.doubleValue();
				totalMileage += MapLineManager.distance(lat2, lng2, lat1, lng1);
			}
			// 累计停车时间
			for(int i=0; i<stopRecords.size(); i++) {
				StopRecord stopRecord = (StopRecord)stopRecords.get(i);
				int duration = (int)(stopRecord.endMillis - stopRecord.beginMillis);
				totalStopTime += duration;
			}
			// 弹出提示框
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(2);
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_history_statistics, null);
			((TextView) layout.findViewById(R.id.history_begintime))
					.setText(beginTimeSelector.getFormattedTime());
			((TextView) layout.findViewById(R.id.history_endtime))
					.setText(endTimeSelector.getFormattedTime());
			((TextView) layout.findViewById(R.id.editTotal))
					.setText(format.format(totalMileage) + " km");
			TextView stopTimeView = (TextView) layout.findViewById(R.id.editStopTime);
			String stopTimeText = MapUtils.formatDuration(totalStopTime);
			// A zero total is written out directly instead of going through formatDuration.
			if(0 == totalStopTime) stopTimeText = "0秒";
			stopTimeView.setText(stopTimeText);
			
			resultDialogBuilder = new CustomDialog.Builder(this);
			resultDialogBuilder.setTitle("回放完成");
			resultDialogBuilder.setCustomView(layout);
			resultDialogBuilder.setPositiveButton("确定", new HistoryDialogClickListener(this));
			resultDialog = resultDialogBuilder.create();
			resultDialog.show();
			releaseWakeLock();
		} else {
			// Schedules the next step after playDelay; pausing removes this pending message.
			currentIndex++;
			handler.sendEmptyMessageDelayed(1005, playDelay);
		}
	}
	
	/**
	 * Rebuilds the markers only when the stop count passed so far differs from the last one
	 * stored (-1 until the first build after a reset). This avoids removeAll and refresh on every
	 * step.
	 */
	final void updateStopOverlay() {
		int size = playbackManager.getLineList().size();
		if(size != 0){
			if(countStops() != stopOverlay.getSelectedIndex()){
				// countStops runs twice here, and each call walks the points up to currentIndex.
				stopOverlay.setSelectedIndex(countStops());
				stopOverlay.removeAll();
				// 生成起始OverlayItem
				String posString = playbackManager.getLineList().get(
						0).getCoordinate();
				double lng = Double.valueOf(posString.split(",")[0])
						.doubleValue();
				double lat = Double.valueOf(posString.split(",")[1])
						.doubleValue();
				final GeoPoint beginGpt = new GeoPoint((int) (lat * 1E6),
						(int) (lng * 1E6));
				// The start marker is always item 0, which StopOverlay.onTap relies on.
				OverlayItem beginItem = new OverlayItem(beginGpt, "", "");
				beginItem.setMarker(startIcon);
				stopOverlay.addItem(beginItem);
				//生成停车点OverlayItem
				for(int i=0; i<stopRecords.size(); i++) {
					StopRecord stopRecord = (StopRecord)stopRecords.get(i);
					// Only stops already reached are shown; records are in index order, so these
					// are the first entries.
					if(stopRecord.index <= currentIndex) {
						final GeoPoint gpt = new GeoPoint((int) (stopRecord.latitude * 1E6),
								(int) (stopRecord.longitude * 1E6));
						OverlayItem item = new OverlayItem(gpt, "", "");
						item.setMarker(stopIcon);
						stopOverlay.addItem(item);
					}
				}
				mapView.refresh();
			}
		}
	}
	
	/**
	 * Uses the same gap test as buildStopList over points 0 to currentIndex - 1, so with an
	 * unchanged threshold it equals the number of stop records whose index is below currentIndex.
	 */
	private int countStops(){
		int count = 0;
		for(int i = 1; i < currentIndex; i++){
			TrackPoint point = playbackManager.getLineList().get(i);
			TrackPoint prevPoint = playbackManager.getLineList().get(i - 1);
			if(point.getTime() - prevPoint.getTime() > stopThreshold) { // 达到停车点
				count++;
			}
		}
		return count;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_customtime_next:
			// First step of the custom range: the picker text becomes the begin time, and the
			// picker resets to now for the end time.
			beginTime = timePicker.getTime();
			resetTimePicker();
			customTimeTitle.setText("请输入结束时间");
			nextButton.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_customtime_cancel:
			customTimeLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_customtime_ok:
			endTime = timePicker.getTime();
			// Both picker strings go through the selectors into seconds text, so they compare as
			// numbers; equal times are rejected like earlier ones.
			beginTimeSelector.parseTime(beginTime);
			beginTime = beginTimeSelector.getSecondsText();
			endTimeSelector.parseTime(endTime);
			endTime = endTimeSelector.getSecondsText();
			if(Long.valueOf(endTime) > Long.valueOf(beginTime)){
				customTimeLayout.setVisibility(View.GONE);
				startQuery();
			}else{
				ToastUtils.show(this, "结束时间应大于起始时间，请重新选择");
				customTimeLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Order matters: saved state overrides the extras, icons need deviceIcon, overlays need the
	 * map and icons, views need the map, and the threshold needs deviceType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		if (savedInstanceState != null) {
			deviceId = savedInstanceState.getString("deviceid");
			deviceName = savedInstanceState.getString("devicename");
			deviceType = savedInstanceState.getString("devicetype");
			deviceIcon = savedInstanceState.getInt("deviceicon");
		}
		initMapManager();
		setContentView(R.layout.activity_history);
		initMapView();
		initIcons();
		initOverlays();
		initViews();
		initCustomTimeViews();
		adjustStopThreshold();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The extras were removed once read, so a recreated screen takes the device from here.
		outState.putString("deviceid", deviceId);
		outState.putString("devicename", deviceName);
		outState.putString("devicetype", deviceType);
		outState.putInt("deviceicon", deviceIcon);
	}

	@Override
	protected void onDestroy() {
		// The loading dialog and the popup are dismissed before the map is destroyed and the wake
		// lock released.
		hideLoading();
		chooseTimePopup.dismiss();
		mapView.destroy();
		mapView = null;
		if (bmapManager != null) {
			bmapManager = null;
		}
		releaseWakeLock();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayback();
		}
		// Back goes only through stopPlayback; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The map and the shared map manager pause and resume together with the screen.
		mapView.onPause();
		if (bmapManager != null) {
			bmapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		if (bmapManager != null) {
			bmapManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Anchoring a popup needs the anchor's window to be attached, which it is by the time
		// focus first arrives.
		if(firstLaunch) {
			chooseTimePopup.showAsDropDown(rightButton);
			firstLaunch = false;
		}
	}

	public void startQuery() {
		// Any open stop popup and the previous track are cleared before the new range plays.
		stopInfoView.setVisibility(View.GONE);
		resetPlayback();
		if (needsLoad) {
			needsLoad = false;
			showLoading();
			// Controls are enabled as soon as the load starts, not when it finishes.
			new Thread(new LoadHistoryTask()).start();
			enableControls();
		}
		else {
			// Later queries drop the pending step and hand off through 1004.
			handler.removeMessages(1005);
			handler.sendEmptyMessage(1004);
		}
	}
	
	/**
	 * The car overlay is removed and rebuilt by advancePlayback; the stop count is set to -1 so
	 * the next updateStopOverlay rebuilds its markers.
	 */
	public void resetPlayback(){
		playbackManager.clearLine();
		if (carOverlay != null) {
			mapView.getOverlays().remove(carOverlay);
			carOverlay = null;
		}
		if (stopOverlay != null) {
			stopOverlay.removeAll();
			stopOverlay.setSelectedIndex(-1);
		}
		mapView.refresh();
	}
	
	public void showTimePicker(){
		chooseTimePopup.dismiss();
		resetTimePicker();
		// Tapping custom again while the picker is open closes it; opening it always starts at the
		// begin-time step.
		if (customTimeLayout.getVisibility() == View.VISIBLE) {
			customTimeLayout.setVisibility(View.GONE);
		} else {
			customTimeTitle.setText("请设置开始时间");
			nextButton.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.GONE);
			customTimeLayout.setVisibility(View.VISIBLE);
		}
	}
}
