/*
 * Shows the signed-in user's alarm messages in a list. onCreate builds the adapter over alarmList
 * and sends one GET request behind a progress dialog. onAlarmsLoaded sorts the list with
 * RecordComparator, refreshes the adapter and hides the dialog, while onAlarmsFailed shows a toast
 * built from requestResult.code. Tapping a row opens AlarmDetailActivity with that alarm's id.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.activity.discovery.AlarmDetailActivity;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.AlarmData;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.sort.RecordComparator;
import com.beltador.carcarnet.util.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;

public class BeltadorAlarmInfoActivity extends VVBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView titleView;
	private RelativeLayout leftLayout;
	private ListView listView;
	/**
	 * The same list object is handed to the adapter, sorted in place by sortAlarms and indexed by
	 * row position in onItemClick.
	 */
	ArrayList alarmList = new ArrayList();

	private AlarmMessageAdapter adapter = null;	
	
	private void initAdapter()
	{
		adapter = new AlarmMessageAdapter(this, alarmList);
        listView.setAdapter(adapter);
	}
	
	private void sortAlarms() {
        Collections.sort(alarmList, new RecordComparator());
        adapter.notifyDataSetChanged();
        // Selecting position size(), one past the last index, asks the list to jump to its end
        // after sorting; with 5 alarms this passes 5.
        listView.setSelection(alarmList.size());
    }
	
	private void requestAlarms()
	{
		showProgress("正在获取报警列表");
		// The user id goes in as a decimal string, together with the fixed arguments "0" and "20".
		String url = commandBuilder.buildAlarmListUrl(String.valueOf(AppPrefs.getInstance().getUserId()),"0","20");
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				 new AlarmInfoCallback(this), 
				 new AlarmErrorListener(this)));
	}

	final void onAlarmsLoaded() {
        sortAlarms();
        dismissProgress();
    }

	/**
	 * The text comes from requestResult.code, which the parser or the error listener has set.
	 */
	final void onAlarmsFailed() {
		showToast(ErrorMessages.describeError(requestResult.code)
				+ ",获取指令列表失败");
		dismissProgress();
	}
	
	@Override
	protected void initData() {
		setContentView(R.layout.activity_beltador_alarminfo);
	}

	@Override
	protected void bindViews() {
		leftLayout = (RelativeLayout) this.findViewById(R.id.relLeft);
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setText("报警消息");
		listView = (ListView)findViewById(R.id.lv_alarminfolist);
	}

	@Override
	protected void initMapManager(){
	}
	
	@Override
	protected void setListeners() {
		leftLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initAdapters() {
		
	}

	@Override
	protected void initMenus() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initAdapter needs listView, which bindViews assigns, and sortAlarms needs adapter, so
		// the adapter must exist before the request can complete.
		initAdapter();
		requestAlarms();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position is used directly as an index into alarmList, so a row maps to the right alarm
		// only while the adapter shows that list in the same order.
		AlarmData data = (AlarmData)alarmList.get(position);
		Intent intent = new Intent(this,AlarmDetailActivity.class);
		// The alarm's id is passed under the extra key "pushid".
		intent.putExtra("pushid", data.alarmId);
		startActivity(intent);
	}
}
