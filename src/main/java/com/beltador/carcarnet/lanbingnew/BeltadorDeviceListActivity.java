/*
 * Lists the user's devices in two tabs and keeps them current by polling. While the activity is
 * resumed, a Timer calls requestDeviceList every 10 seconds. updateDeviceViews trims rawDevices,
 * splits it into online and offline DeviceListItem lists, relabels the tabs and rebuilds the rows
 * for the chosen tab and search text. displayList holds the row maps and shownDevices the matching
 * devices at the same indexes, which row taps rely on. Tapping a row opens TrackActivity, a long
 * press asks to delete the device, and Back goes to the home screen.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.activity.discovery.ScanBarcodeActivity;
import com.beltador.carcarnet.activity.discovery.TrackActivity;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.data.DeviceListItem;
import com.beltador.carcarnet.data.MessageCount;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.TargetRecord;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

//设备列表界面
public class BeltadorDeviceListActivity extends VVBaseActivity 
                                 implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private TextView titleView;
	private Button leftButton;
	private RelativeLayout rightLayout;
	private Button rightButton;	
    
    private TextView onlineTab = null;
    private TextView offlineTab = null;   
    private EditText searchEdit = null;
    /**
     * A non-null refreshTimer means polling is running. startRefreshTimer tests it so a second
     * call does not start another Timer, and stopRefreshTimer resets both fields to null.
     */
    private Timer refreshTimer = null;
    private RefreshTask refreshTask = null;
    
    private ListView deviceListView = null;
    /**
     * Holds one HashMap per visible row and is cleared and refilled in place by refreshDeviceList.
     * displayAdapter was built over this list, and notifyDataSetChanged is what makes new contents
     * show.
     */
    private ArrayList displayList = null;
    private SimpleAdapter displayAdapter = null;

    /**
     * Both lists are rebuilt from rawDevices by splitDevicesByOnline. A tapped row's position
     * indexes into shownDevices, the devices of the rows refreshDeviceList shows.
     */
    ArrayList onlineDevices = new ArrayList();
    ArrayList offlineDevices = new ArrayList();
    ArrayList shownDevices = new ArrayList();
    /**
     * Holds TargetRecord objects. removeInvalidDevices deletes from it in place, so
     * splitDevicesByOnline only sees the records that remain.
     */
    ArrayList rawDevices = new ArrayList();
    ArrayList vehicleStatuses = new ArrayList();
    MessageCount messageCount = new MessageCount();
    /**
     * true selects onlineDevices and the online tab styling, so the screen starts on the online
     * tab.
     */
    boolean onlineMode = true;

    private class RefreshTask extends TimerTask {
		/**
		 * Runs on the Timer's own background thread, not the UI thread, each time the schedule
		 * fires.
		 */
		public void run() {
			requestDeviceList();
		}
	};

	private void requestDeviceList() {
		String url = commandBuilder.buildDeviceListUrl(null,null);
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				new DeviceListParseCallback(this),
				new DeviceListFailListener(this)));
	}
	
	
	
	@Override
	protected void initData() {
		this.setContentView(R.layout.activity_beltador_devicelist);
	}
	
	public void deleteDevice(long deviceId, int type) {
		// The dialog stays up until onDeleteSucceeded or onDeleteFailed dismisses it.
		showProgress("正在删除");
		// Both the id and the type go into the URL as decimal strings; id 12345 and type 1 become
		// "12345" and "1".
		String url = commandBuilder.buildDeleteDeviceUrl(String.valueOf(deviceId), String.valueOf(type));
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				 new DeleteDeviceResponseListener(this), new DeleteDeviceErrorListener(this)));
	}

	@Override
	protected void bindViews() {
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.GONE);
		rightLayout = (RelativeLayout) findViewById(R.id.relRight);
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setText("添加");
		
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setText("查找");
        searchEdit = (EditText)this.findViewById(R.id.et_devicelist_searchname);
        onlineTab = (TextView)findViewById(R.id.tv_showdevice);
		offlineTab = (TextView)this.findViewById(R.id.tv_showattention);
		deviceListView = (ListView)findViewById(R.id.devicelist);
		displayList = new ArrayList();
        // Map keys pair with view ids by position: "img" fills the head image, "name" the name
        // text, "vv" the message text and "status" the last-time text.
        displayAdapter = new SimpleAdapter(this, displayList,
        		R.layout.listitem_mydevice,
                new String[]{"img", "name", "vv", "status"},
                new int[]{R.id.img_listitem_conversation_head, R.id.tv_listitem_conversation_name, 
        		R.id.tv_listitem_conversation_msg, R.id.tv_listitem_conversation_lasttime});
        deviceListView.setAdapter(displayAdapter);
	}

	@Override
	protected void initMapManager(){
	}
	
	@Override
	protected void setListeners() {
		rightLayout.setOnClickListener(this);
    	onlineTab.setOnClickListener(this);
		offlineTab.setOnClickListener(this);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		deviceListView.setOnItemClickListener(this);
		deviceListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void initAdapters() {
		
	}

	@Override
	protected void initMenus() {
	}
	
	
	public void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTask = new RefreshTask();
            // The first request fires after 1 ms, then one every 1000*10 = 10000 ms, that is every
            // 10 seconds.
            refreshTimer.schedule(refreshTask, 1, 1000*10);
        }
    }

    public void stopRefreshTimer() {
        if (refreshTimer != null) {
        	// A cancelled Timer cannot schedule again, so the field is cleared and the next
        	// startRefreshTimer creates a new Timer.
        	refreshTimer.cancel();
            refreshTimer = null;
            refreshTask = null;
        }
    }

    /**
     * Rebuilds the rows for the current tab. An empty search shows every device; otherwise only
     * devices whose name contains the text, case-sensitively.
     */
    public void refreshDeviceList() {
        // Clearing both lists together keeps row i of displayList and device i of shownDevices
        // aligned, which onItemClick depends on.
        displayList.clear();
        shownDevices.clear();
	
		if (onlineMode) {
			for (int i = 0; i < onlineDevices.size(); i++) {
	        	DeviceListItem device = (DeviceListItem)onlineDevices.get(i);
				String searchName = searchEdit.getText().toString();
				if (searchName.length() > 0) {
					// The search text "car" matches "mycar1" but not "Car2".
					if (device.name.contains(searchName)) {
						HashMap map = new HashMap();
						// The row icon is a resource chosen from both the device's icon number and
						// its moveStatus.
						map.put("img", MapUtils.getGroupIconRes(device.icon, device.moveStatus));
						map.put("name", device.name);//标题
						// For deviceId 12345 this reads "设备短号 : v12345".
						map.put("vv", "设备短号 : " + device.shortNumber);
						// Devices built in splitDevicesByOnline always have remark "V", so this
						// test reduces to moveStatus == 0. Rows without "status" get an empty status
						// text.
						if (device.remark.equals("V") && device.moveStatus == 0) {
							map.put("status", "未上线");
						}
						displayList.add(map);
						shownDevices.add(device);
					}
				}
				else {
					HashMap map = new HashMap();
					map.put("img", MapUtils.getGroupIconRes(device.icon, device.moveStatus));
					map.put("name", device.name);//标题
					map.put("vv", "设备短号 : " + device.shortNumber);
					if (device.remark.equals("V") && device.moveStatus == 0) {
						map.put("status", "未上线");
					}
					displayList.add(map);
					shownDevices.add(device);
				}
	        }
		}
		else {
			// Builds rows the same way as the online branch, but from offlineDevices.
			for (int i = 0; i < offlineDevices.size(); i++) {
				DeviceListItem device = (DeviceListItem)offlineDevices.get(i);
				String searchName = searchEdit.getText().toString();
				if (searchName.length() > 0) {
					if (device.name.contains(searchName)) {
						HashMap map = new HashMap();
						map.put("img", MapUtils.getGroupIconRes(device.icon, device.moveStatus));
						map.put("name", device.name);//标题
						map.put("vv", "设备短号 : " + device.shortNumber);
						if (device.remark.equals("V") && device.moveStatus == 0) {
							map.put("status", "未上线");
						}
						displayList.add(map);
						shownDevices.add(device);
					}
				}
				else {
					HashMap map = new HashMap();
					map.put("img", MapUtils.getGroupIconRes(device.icon, device.moveStatus));
					map.put("name", device.name);//标题
					map.put("vv", "设备短号 : " + device.shortNumber);
					if (device.remark.equals("V") && device.moveStatus == 0) {
						map.put("status", "未上线");
					}
					displayList.add(map);
					shownDevices.add(device);
				}
			}
		}        
		
		// Tells the adapter that the rows changed, so the ListView redraws from displayList.
		displayAdapter.notifyDataSetChanged();	
    }

	public void onDeleteSucceeded() {
		dismissProgress();
		// Restarting the timer schedules a new poll 1 ms later, so the list reloads right after a
		// delete instead of waiting up to 10 seconds.
		stopRefreshTimer();
		startRefreshTimer();
    }

	public void onDeleteFailed() {
		dismissProgress();
		showToast("删除失败!");
    }

	public void updateDeviceViews() { 
		// The order matters: removed records must be gone before the split, and the split must
		// finish before updateTabs counts the lists and refreshDeviceList reads them.
		removeInvalidDevices();
		splitDevicesByOnline();
        updateTabs();
        refreshDeviceList();
    }
	public void onUpdateFailed() {
		// Only a toast is shown; the lists and rows from the last successful update stay on
		// screen.
		showToast(ErrorMessages.describeError(requestResult.code)
				+",更新设备列表失败!");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relRight:
			startActivity(new Intent(this, ScanBarcodeActivity.class));
			break;
		case R.id.tv_showdevice:
			showOnlineTab();
			break;
		case R.id.tv_showattention:
			// With no break, this case falls into default, which only breaks, so the effect is the
			// same.
			showOfflineTab();
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (onlineMode) {
			// position is an index into shownDevices, the devices of the rows as refreshDeviceList
			// last built them.
			DeviceListItem device = (DeviceListItem)shownDevices.get(position);
			// moveStatus holds the record's status. A moveStatus of 0 blocks opening TrackActivity.
			if (device.moveStatus == 0) {
				showToast("该设备从未上线,无法查看位置");
			}
			else {
				Intent it = new Intent();
				// The id sent is record.id as a decimal string, the same number as the short number
				// without its "v".
				it.putExtra("deviceid", String.valueOf(device.deviceId));
				it.putExtra("devicename", device.name);
				it.putExtra("deviceicon", device.icon);
				it.setClass(this, TrackActivity.class);
			    startActivity(it);
			}
		}
		else {
			DeviceListItem device = (DeviceListItem)shownDevices.get(position);
			if (device.moveStatus == 0) {
				showToast("该设备从未上线,无法查看位置");
			}
			else {
				Intent it = new Intent();
				it.putExtra("deviceid", String.valueOf(device.deviceId));
				it.putExtra("devicename", device.name);
				it.putExtra("deviceicon", device.icon);
				it.setClass(this, TrackActivity.class);
			    startActivity(it);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, final int position,
			long id) {
		// The row position is handed to the confirm listener. Returning true consumes the long
		// press, so onItemClick does not also run.
		showSimpleDialog("确认删除?", null, "确认", new DeleteDeviceConfirmListener(this, position), "取消", new DeleteDeviceCancelListener(this), null);
		return true;
	}
	
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back sends the user to the home screen instead of finishing this activity. Other keys
	        // get the default handling.
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	Intent home=new Intent(Intent.ACTION_MAIN);       
	        	home.addCategory(Intent.CATEGORY_HOME);       
	        	startActivity(home);   
	        	// Returning true marks the key as handled, so the default Back behaviour does not
	        	// run.
	        	return true;
	        }
	        return super.onKeyDown(keyCode, event);

	    }   
	    
	    @Override
		protected void onPause() {
			// Stopping here limits polling to the time the screen is in the foreground; onResume
			// starts it again.
			stopRefreshTimer();
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Restyles and relabels the tabs with the current list sizes before the first poll
			// result arrives.
			updateTabs();
			startRefreshTimer();
		}

	    public void removeInvalidDevices() {
	        for (Iterator iter = rawDevices.iterator(); iter.hasNext();)
	        {
	        	TargetRecord record = (TargetRecord)iter.next();
	            // Drops records whose id equals the user id, and records of kind 2, 3 or 4.
	            // Removal goes through the iterator so the loop can continue.
	            if (record.id == AppPrefs.getInstance().getUserId() 
	            || record.kind == 2
	            || record.kind == 3
	            || record.kind == 4) {
	                iter.remove();
	            }
	        }
	    }

	    /**
	     * Rebuilds both lists from scratch on every call, so a device moves between tabs when its
	     * status changes between polls.
	     */
	    public void splitDevicesByOnline() {
	    	onlineDevices.clear();
	    	offlineDevices.clear();
	        for (Iterator iter = rawDevices.iterator(); iter.hasNext();)
	        {
	            TargetRecord record = (TargetRecord)iter.next();
	            // Status 0 or 1 goes to the offline list, any other status to the online list.
	            // Since moveStatus copies status, only offline devices can have moveStatus 0.
	            if (record.status == 0
	            ||  record.status == 1) {
	            	DeviceListItem device = new DeviceListItem();
	            	device.deviceId = record.id;
	            	// Integer.parseInt throws NumberFormatException if portrait is not a decimal
	            	// integer.
	            	device.icon = Integer.parseInt(record.portrait);
	            	device.moveStatus = record.status;
	            	// For example, id 12345 gives the short number "v12345".
	            	device.shortNumber = "v" + record.id;
	            	device.name = record.name;
	            	device.remark = "V";
	            	offlineDevices.add(device);
	            }
	            else {
	            	DeviceListItem device = new DeviceListItem();
	            	device.deviceId = record.id;
	            	device.icon = Integer.parseInt(record.portrait);
	            	device.moveStatus = record.status;
	            	device.shortNumber = "v" + record.id;
	            	device.name = record.name;
	            	device.remark = "V";
	            	onlineDevices.add(device);		            	
	            }
	        }
	    }

		public void updateTabs() {            
            // Both branches write the same labels; only the backgrounds and text colours swap.
            // With 3 online and 5 offline devices, the tabs read "在线(3)" and "离线(5)".
            if (onlineMode) {
            	onlineTab.setBackgroundResource(R.drawable.mode_normal_left);
				offlineTab.setBackgroundResource(R.drawable.mode_normal_right);
				onlineTab.setText("在线(" + String.valueOf(onlineDevices.size()) + ")");
				offlineTab.setText("离线(" + String.valueOf(offlineDevices.size()) + ")");
				onlineTab.setTextColor(getResources().getColor(R.color.new_textcolor_white));
				offlineTab.setTextColor(getResources().getColor(R.color.new_textcolor_black));
            } else {
            	onlineTab.setBackgroundResource(R.drawable.mode_satelite_left);
				offlineTab.setBackgroundResource(R.drawable.mode_satelite_right);
				onlineTab.setText("在线(" + String.valueOf(onlineDevices.size()) + ")");
				offlineTab.setText("离线(" + String.valueOf(offlineDevices.size()) + ")");
            	onlineTab.setTextColor(getResources().getColor(R.color.new_textcolor_black));
            	offlineTab.setTextColor(getResources().getColor(R.color.new_textcolor_white));            	
            }
		}

		public void showOnlineTab() {
			// onlineMode is set first so that updateTabs and refreshDeviceList both act on the
			// newly chosen tab.
			onlineMode = true;
            updateTabs();
            refreshDeviceList();
		}

		public void showOfflineTab() {
			// Mirrors showOnlineTab, switching to offlineDevices and the offline tab styling.
			onlineMode = false;
            updateTabs();
            refreshDeviceList();
		}
}
