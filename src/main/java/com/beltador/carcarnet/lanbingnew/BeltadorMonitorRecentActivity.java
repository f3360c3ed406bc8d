/*
 * Shows the latest GPS report of each device on a map and refreshes it every 10 seconds. A Timer
 * task calls fetchDevices, and onDataLoaded and showError are the success and failure entry points
 * for that request. onDataLoaded zooms to fit only once, then redraws every marker. Refreshing
 * starts when the map finishes loading and on each onResume after the first, and it stops in
 * onPause. Tapping a marker opens the track screen for that device, and the right title area opens
 * the alarm list.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.activity.discovery.TrackActivity;
import com.beltador.carcarnet.base.VVMapActivity;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.GpsReport;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * 
 * 描述：近期轨迹
 *
 */
public class BeltadorMonitorRecentActivity extends VVMapActivity implements View.OnClickListener{

	
	private TextView titleView;
	private Button leftButton;
	private RelativeLayout rightLayout;
	private Button rightButton;

	private Timer _timer = null;
	private RefreshTask _refreshTask = null;
	

	/**
	 * Raw list. computeBounds, drawDevices, removeInvalidDevices and the tap handler all cast its
	 * elements to GpsReport.
	 */
	ArrayList _devices = new ArrayList();
	private MapViewListener _mapViewListener = new MapViewListener(); 
	private boolean _centered = false;  // 只居中显示一次 
	private boolean _first = true;   // 首次onResume时不启动刷新
	
	@Override
	protected void initData() {

		setContentView(R.layout.activity_beltador_monitorrecent);
	}

	/**
	 * Scans every report for the minimum and maximum latitude and longitude. It writes the corners
	 * and midpoint of that box into the caller's GeoPoints in microdegrees (degrees × 1E6,
	 * truncated to int). Index 0 seeds the bounds, so at least one device is required. Example:
	 * latitudes 30.0 and 31.0 give a center latitude of 30500000.
	 */
	public void computeBounds(GeoPoint center, GeoPoint max, GeoPoint min){
		
		int count = _devices.size();
		double maxLatitude = ((GpsReport) _devices.get(0)).latitude;
		double minLatitude = ((GpsReport) _devices.get(0)).latitude;
		double minLongitude = ((GpsReport) _devices.get(0)).longitude;
		double maxLongitude = ((GpsReport) _devices.get(0)).longitude;
		
		for (int i = 0; i < count; i++){
			
			double latitude = ((GpsReport) _devices.get(i)).latitude;
			double longitude = ((GpsReport) _devices.get(i)).longitude;
			if (latitude > maxLatitude)
				maxLatitude = latitude; 
			
			if (latitude < minLatitude)
				minLatitude = latitude;
			
			if (longitude > maxLongitude)
				maxLongitude = longitude; 
			
			if (longitude < minLongitude)
				minLongitude = longitude;	
		}
		
		center.setLongitudeE6((int)((minLongitude + maxLongitude) / 2.0 * 1E6));
		center.setLatitudeE6((int)((minLatitude + maxLatitude) / 2.0 * 1E6));
		max.setLongitudeE6((int)(maxLongitude * 1E6));
		max.setLatitudeE6((int)(maxLatitude * 1E6));
		min.setLongitudeE6((int)(minLongitude * 1E6));
		min.setLatitudeE6((int)(minLatitude * 1E6));
	}
	
	
	@Override
	protected void bindViews() {
	
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.GONE);	

		titleView = (TextView) findViewById(R.id.tvTitle);	
		titleView.setText("\u76d1\u63a7");

		rightLayout = (RelativeLayout) findViewById(R.id.relRight);
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setText("\u6d88\u606f");
	
	}

	@Override
	protected void setListeners() {

		// The whole right-hand layout takes the click, not just rightButton, and onClick matches
		// on relRight.
		rightLayout.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {
		mapView = (MapView) findViewById(R.id.lastesttrackview);
	}
	
	/**
	 * 创建timer，每10秒刷新一次。
	 */
	public void startRefresh(){
		
		// The null check means the second call (map load finish plus a later onResume) never
		// schedules a second timer. The first fetch runs after 1 ms and then every 10000 ms, on
		// the Timer's own thread rather than the UI thread.
		if (_timer == null) {
		
			_timer = new Timer();	
			_refreshTask = new RefreshTask();	
			_timer.schedule(_refreshTask, 1, 10000);
		}
	}

	/**
	 * 停止动作
	 */
	public void stopRefresh() {
		
		if (_timer != null) {
			
			// A cancelled Timer cannot be reused, so the fields are cleared and startRefresh can
			// build a fresh Timer and task.
			_timer.cancel();
			_timer = null;
			_refreshTask = null;
		} 
	}
	
	public void zoomToFit() {
		
		// An empty list has nothing to fit, and computeBounds would fail reading index 0.
		if (_devices.size() == 0) 
			return;
			
		GeoPoint center = new GeoPoint(0, 0);
		GeoPoint max = new GeoPoint(0, 0);
		GeoPoint min = new GeoPoint(0, 0);
		float zoom = 0;

		computeBounds(center, max, min);
		mapController.setCenter(center);

		// A single device has no extent, so a fixed zoom of 14 is used. Otherwise the map's fit
		// zoom for the box is taken one level further out.
		if (_devices.size() == 1)
			zoom = 14;
		else if (_devices.size() == 0) 
			zoom = 0;
		else
			zoom = mapView.getZoomToBound(max, min) - 1;
			
		mapController.setZoom(zoom);
	}
	
	/**
	 * Rebuilds the map's overlay from scratch on every call by clearing all overlays first. Each
	 * device gets two items at the same point: a rotated device icon, and a name label rendered
	 * from an inflated popup layout into a bitmap. Both items carry the device id as their title,
	 * which onTap parses back.
	 */
	public void drawDevices(){
		
		Drawable mark = getResources().getDrawable(R.drawable.ic_bicycle_run);
		DeviceOverlay itemOverlay = new DeviceOverlay(mark, mapView); 
		mapView.getOverlays().clear();
		mapView.getOverlays().add(itemOverlay);

		// 向覆盖物中添加数据
		View layout = null;
		for (int i = 0; i < _devices.size(); i++){
			
			GpsReport report = (GpsReport) _devices.get(i);
			
			double latitude = report.latitude;
			double longitude = report.longitude;
			GeoPoint p = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
			String id = String.valueOf(report.deviceId);		
			String name = report.name; 	
			int deviceIcon = report.deviceIcon;
	
			// Icon codes up to 20 use the person popup, and course is forced to 0 so the icon is
			// drawn unrotated. This changes the stored report itself.
			if (deviceIcon <= 20) {
				
				layout = LayoutInflater.from(this).inflate(R.layout.popup_personinfo, null);
				report.course = 0;
			}
			else {
			
				layout = LayoutInflater.from(this).inflate(R.layout.popup_deviceinfo, null);
			}
			
	        TextView nameText = (TextView) layout.findViewById(R.id.textcache);
	        nameText.setText(name);
	        nameText.setTextSize(10.0f);
	        
			Bitmap icon = BitmapUtil.viewToBitmap(layout);
			OverlayItem item = new OverlayItem(p, id, "");
			item.setMarker(new BitmapDrawable(icon));
			// Anchor (0, 1) places the label's bottom-left corner on the point.
			item.setAnchor(0, 1);		

			// 设备在地图上的显示图标
			OverlayItem iconItem = new OverlayItem(p, id, "");
			int iconRes = MapUtils.getIconRes(deviceIcon, report.signalLevel);			
			// Icon code 31 is drawn at twice the size, 60 × density pixels square instead of 30.
			// The icon is rotated by course degrees. density is cast to int before multiplying, so
			// a density of 1.5 gives 30 px, not 45.
			iconItem.setMarker(	
					(31== deviceIcon) ? 
					scaleBitmap(iconRes, ((int)density * 30) * 2, ((int)density * 30) * 2, report.course) :
					scaleBitmap(iconRes, (int)density * 30, (int)density * 30, report.course)
					);
			// Anchoring at the bottom centre stands person icons on the point. Other icons are
			// centred on it.
			if (deviceIcon <= 20)           // 人员图标设置为站立  
				iconItem.setAnchor(0.5f, 1);
			else
				iconItem.setAnchor(0.5f, 0.5f);	

			itemOverlay.addItem(iconItem);
			itemOverlay.addItem(item);
		}
		
		mapView.refresh();
	}	
	
	/**
	 * 保留有NET数据的对象，校正过的数据
	 */	
	public void removeInvalidDevices(){
	
		Iterator<GpsReport> iterator = _devices.iterator();
		
	    while(iterator.hasNext()) {
	    	
	    	GpsReport report = iterator.next();
	    	
	    	// A report is removed when signalLevel is 0, when either coordinate is exactly 0, or
	    	// when signalLevel is not 1 and overspeed is -1. Example: signalLevel 2 with overspeed
	    	// -1 is removed, but the same report with overspeed 0 is kept.
	    	if (report.signalLevel == 0)
	    		iterator.remove();
	    	else if ((0 == report.latitude) || (0 == report.longitude))
	    		iterator.remove();
	    	else if (		  (1 != report.signalLevel)			// 非最新数据 
	    			&& (-1 == report.overspeed)		 )		// 且未校正 
	            iterator.remove();    	
	    }			
	}

	public void fetchDevices() {

		 String url = commandBuilder.getRecentDataUrl();
		 // Both listeners are handed this activity so they can call back into it.
		 addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, new RecentDataResponseListener(this), new RecentDataErrorListener(this)));	
	}
	
	public void onDataLoaded() {
		
		dismissProgress();
		
		// Only the first successful load moves the camera. Later refreshes redraw markers but
		// leave the map where the user panned it.
		if (false == _centered) {
			
			zoomToFit();
			_centered = true; 
		}

		drawDevices();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back does not finish this screen. It sends the user to the home screen and leaves the
		// activity alive.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
      	// Once the map finishes loading, this listener's onMapLoadFinish starts the refresh timer.
      	// That is why the first onResume does not start it.
      	mapView.regMapViewListener(mapManager, _mapViewListener);
      	
      	_centered = false;
      	
        showProgress("\u6b63\u5728\u521d\u59cb\u5316");
    }
	
	@Override
	protected void onPause() {
		
		// Stopped before the base onPause so no further fetches are scheduled while the screen is
		// hidden.
		stopRefresh();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();

		// The first resume comes straight after onCreate, before the map has loaded, so it leaves
		// starting to onMapLoadFinish.
		if (_first)
			_first = false;
		else
			startRefresh();

	}
	
	private class DeviceOverlay extends ItemizedOverlay
	{
		
		public DeviceOverlay (Drawable defaultMarker, MapView mapview){
			super(defaultMarker, mapview);
		}


		/**
		 * Parses the tapped item's title back into a device id and finds the report by a linear
		 * scan that stops at the first match. It then opens TrackActivity with that id, name and
		 * icon.
		 */
		@Override
        protected boolean onTap(int index){
			
			GpsReport report = null;
	        String id = this.getItem(index).getTitle();
	        
	        int deviceId = Integer.valueOf(id);
	        
	        for (int i = 0; i < _devices.size(); i++) {

	    		report = (GpsReport) _devices.get(i);
	    		if (report.deviceId == deviceId)
	    			break;
	        }
	        
     	   	Intent intent = new Intent();
     	   	intent.putExtra("deviceid", id);		 
     	   	intent.putExtra("devicename", report.name);
     	   	intent.putExtra("deviceicon", report.deviceIcon);	 
     	   	intent.setClass(BeltadorMonitorRecentActivity.this, TrackActivity.class);		 
     	   	startActivity(intent); 
        	
        	return true;
        }

	}
		
	private class RefreshTask extends java.util.TimerTask {
		
		@Override
		public void run () {
			
			fetchDevices();
		}
	}  
	
	private class MapViewListener implements MKMapViewListener{
		
		/**
		* 地图初始化完成时，此回调被触发
		*/
		@Override
		public void onMapLoadFinish() {

			// Polling begins only once the map can draw. A later call from onResume is ignored by
			// startRefresh's null check.
			startRefresh();
		}
		
		/**
		* 当调用过 mMapView.getCurrentMap()后，此回调会被触发
		* 可在此保存截图至存储设备
		* @param b
		*/
		@Override
		public void onGetCurrentMap(Bitmap b) {
			
		}

		
		/**
		* 地图移动完成时，此回调被触发
		*/
		@Override
		public void onMapMoveFinish() {
			
		}
		
		/**
		* 地图动画完成时，此回调被触发
		*/
		@Override
		public void onMapAnimationFinish() {
			
		}

		@Override
		public void onClickMapPoi(MapPoi poi) {
			
		}		
	}
	
	public void showError() {
		
		dismissProgress();
		
		// The progress indicator is always dismissed, but no dialog appears when the code is
		// 30001.
		if (requestResult.code != 30001) { 
			
			showConfirmDialog(ErrorMessages.describeError(requestResult.code),
					null, "\u786e\u5b9a", new RecentErrorDismissListener(this), 
					null, null, new RecentErrorCancelListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		
			case R.id.relRight:
				Intent intent = new Intent();
				intent.setClass(this, BeltadorAlarmInfoActivity.class);
				startActivity(intent);
				break;
				
			default:
				break;
			}
	}
	
    /**
     * Decodes the resource, then scales it to w × h pixels and rotates it by angle degrees with a
     * single matrix. Example: a 40 × 40 source with w = h = 60 scales by 1.5. Because createBitmap
     * sizes its output to the transformed bounds, a rotated icon comes out larger than 60 × 60.
     */
    private BitmapDrawable scaleBitmap(int id, int w, int h, int angle) {
        
        Bitmap original  = BitmapFactory.decodeResource(this.getResources(), id);
        int width = original.getWidth();
        int height = original.getHeight();
        Matrix matrix = new Matrix();
       
        matrix.postScale((float)w / width, (float)h / height);
        matrix.postRotate(angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);               
        return new BitmapDrawable(resizedBitmap);
    }

}
