/*
 * Shows the device's do-not-disturb settings (up to two time periods, an on/off switch and a
 * repeat pattern) and saves them as a SILENCETIME command. The periods list is shared by reference
 * with SilenceTimeAdapter, and setting holds open and repeat. A GET fills both, and
 * onSilenceTimesLoaded redraws the list, the switch and the repeat widget. Tapping a period opens
 * the time editor for a result, and the returned times are written back into that period. After
 * each command finishes the settings are fetched again.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.data.TimePeriod;
import com.beltador.carcarnet.data.SilenceSetting;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.widget.DateRepeatSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 免打扰
 */
public class WatchSilenceTimeListActivity extends VVCmdBaseActivity implements
		AdapterView.OnItemClickListener {

	/** 打开/关闭免打扰 */
	private Button switchButton;
	/** 时间段列表ListView */
	private ListView periodList;
	/** 日期选择控件 */
	private DateRepeatSet repeatSet;
	/**
	 * Holds TimePeriod periods, each with its begin and end time.
	 * saveSetting reads indices 0 and 1.
	 */
	ArrayList periods = new ArrayList();
	/**
	 * The switch button toggles open. repeat is loaded into repeatSet and read back from it at
	 * save time.
	 */
	SilenceSetting setting = new SilenceSetting();
	private SilenceTimeAdapter adapter;
	/**
	 * Holds the index of the period being edited. It is set on tap and used when the editor
	 * returns, so the result lands in the row that was tapped.
	 */
	private int selectedIndex = 0;
	private String beginTime = "";
	private String endTime = "";

	@Override
	protected void initData() {
		setContentView(R.layout.activity_watchsliencetimelist);
	}

	@Override
	protected void attachListeners() {
		switchButton.setOnClickListener(this);
		periodList.setOnItemClickListener(this);
	}

	@Override
	protected void initExtraViews() {
		titleView.setText("\u514d\u6253\u6270");
		saveButton.setText("\u4fdd\u5b58");

		switchButton = (Button) findViewById(R.id.btnSwitch);
		periodList = (ListView) findViewById(R.id.lv_silencetimelist);
		// The adapter gets this same periods list, so later changes show after
		// notifyDataSetChanged.
		adapter = new SilenceTimeAdapter(WatchSilenceTimeListActivity.this,
				periods);
		this.periodList.setAdapter(adapter);
		repeatSet = (DateRepeatSet) findViewById(R.id.daterepeat);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestSilenceTimes();
	}

	@Override
	protected void onCommandFinished() {
		// Re-queries after each command, so the list, switch and repeat reflect the reply to that
		// new query.
		this.requestSilenceTimes();
	}

	public void requestSilenceTimes() {
		String url = commandBuilder.getSilenceTimeUrl(deviceId);
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				new WatchSilenceTimeListResponseListener(WatchSilenceTimeListActivity.this),
				new WatchSilenceTimeListErrorListener(WatchSilenceTimeListActivity.this)));
	}
	
	public void onSilenceTimesLoaded() {
		adapter.notifyDataSetChanged();
		// 是否开启免打扰
		if (setting.open) {
			// Only the switch background shows the state: icon_devicehide means open and
			// icon_devicenothide means closed.
			switchButton
					.setBackgroundResource(R.drawable.icon_devicehide);
		} else {
			switchButton
					.setBackgroundResource(R.drawable.icon_devicenothide);
		}
		// The loaded repeat is pushed into the widget, and saveSetting later reads the widget's
		// value back.
		repeatSet.setRepeatData(setting.repeat);
	}
	
	public void onSilenceTimesLoadFailed() {
		showCmdResult("\u83b7\u53d6\u514d\u6253\u6270\u65f6\u95f4\u6bb5\u5931\u8d25!");
	}

	/**
	 * 保存设置
	 */
	public void saveSetting() {
		// The widget's current choice replaces setting.repeat before sending, so edits in the
		// repeat control are saved.
		setting.repeat = repeatSet.getRepeatDataResult();
		String param = "";
		try {
			JSONObject settingJson = new JSONObject();
			JSONArray periodArray = new JSONArray();
			JSONObject periodJson = new JSONObject();
			// The first two periods are sent; a device that returned fewer gets only those it has.
			if (periods.size() > 0) {
				periodJson.put("begin_time", ((TimePeriod) periods.get(0)).beginTime);
				periodJson.put("end_time", ((TimePeriod) periods.get(0)).endTime);
				periodArray.put(periodJson);
			}

			if (periods.size() > 1) {
				// A fresh object is used for the second period, so the first entry already in the
				// array is not overwritten.
				periodJson = new JSONObject();
				periodJson.put("begin_time", ((TimePeriod) periods.get(1)).beginTime);
				periodJson.put("end_time", ((TimePeriod) periods.get(1)).endTime);
				periodArray.put(periodJson);
			}

			settingJson.put("time_period", periodArray);
			settingJson.put("open", setting.open);
			settingJson.put("repeat", setting.repeat);
			// Example:
			// &param={"time_period":[{"begin_time":..,"end_time":..},{..}],"open":true,"repeat":..}.
			param = "&param=" + settingJson.toString();
		} catch (Exception e) {
		}
		// If building the JSON throws, param stays empty and SILENCETIME is still sent without it.
		sendCommandWithProgress("SILENCETIME", param);
	}

	/**
	 * 处理时间段编辑结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 333 and the silence extra are checked, and the editor's confirmTimes
		// sets both. Backing out of the editor sets neither, so the period stays as it was.
		if (333 == resultCode && data.hasExtra("silence")) {
			beginTime = data.getStringExtra("begin_time");
			endTime = data.getStringExtra("end_time");
			((TimePeriod) periods.get(selectedIndex)).beginTime = beginTime;
			((TimePeriod) periods.get(selectedIndex)).endTime = endTime;
			data.removeExtra("silence");
			data.removeExtra("begin_time");
			data.removeExtra("end_time");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.relRight:
			saveSetting();
			break;
		case R.id.btnSwitch:
			// 切换开启或关闭两种状态
			setting.open = !setting.open;
			// This changes only the local flag and icon. Nothing reaches the device until
			// saveSetting runs.
			if (setting.open) {
				switchButton.setBackgroundResource(R.drawable.icon_devicehide);
			} else {
				switchButton
						.setBackgroundResource(R.drawable.icon_devicenothide);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改具体时间段设置
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tapped row's times go to the editor, which is started for a result so its times come
		// back through onActivityResult.
		selectedIndex = position;
		Intent intent = new Intent();
		intent.setClass(WatchSilenceTimeListActivity.this,
				WatchSlienceTimeInfoEditActivity.class);
		intent.putExtra("begin_time", ((TimePeriod) periods.get(position)).beginTime);
		intent.putExtra("end_time",
				((TimePeriod) periods.get(position)).endTime);
		startActivityForResult(intent, 333);
	}

	/**
	 * 免打扰时间段列表适配器
	 */
	public class SilenceTimeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * This is the same list object as the activity's periods, handed in by the constructor.
		 */
		private ArrayList periods = null;
		private Context context;

		public SilenceTimeAdapter(Context context, ArrayList periods) {
			this.context = context;
			this.periods = periods;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return periods.size();
		}

		@Override
		public Object getItem(int position) {
			return periods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SilenceTimeViewHolder holder;
			// A recycled row reuses the holder stored in its tag, which skips inflating and
			// looking up views. A new row builds a holder and stores it on the view.
			if (convertView == null) {
				holder = new SilenceTimeViewHolder();
				convertView = inflater.inflate(R.layout.listitem_watchsilencetime,
						parent, false);
				// 初始化控件
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_watchsilencetitle);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_watchsilencetime);

				convertView.setTag(holder);
			} else {
				holder = (SilenceTimeViewHolder) convertView.getTag();
			}

			// 第一行为时间段一，其余为时间段二
			if (position == 0) {
				holder.titleView.setText("\u65f6\u95f4\u6bb5\u4e00");
			} else {
				holder.titleView.setText("\u65f6\u95f4\u6bb5\u4e8c");
			}
			// Begin and end are joined with " - ", so a period from 22:00 to 07:00 shows as "22:00
			// - 07:00".
			holder.timeView.setText(((TimePeriod) periods.get(position)).beginTime + " - "
					+ ((TimePeriod) periods.get(position)).endTime);
			return convertView;
		}

		class SilenceTimeViewHolder {
			TextView titleView;
			TextView timeView;
		}
	}
}
