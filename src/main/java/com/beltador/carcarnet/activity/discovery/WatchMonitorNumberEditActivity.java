/*
 * Lists the device's SOS numbers and lets the user pick one to send as the phone for a LISTEN
 * command. onCreate binds the adapter to the sosNumbers list and queues a GET, and the listeners
 * report back through onLoadSucceeded or onLoadFailed. The selection is kept both in each item's
 * chosen flag and in selectedPhone.
 */
package com.beltador.carcarnet.activity.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.adapter.MonitorNumberAdapter;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.data.PhoneNumberItem;
import com.beltador.carcarnet.net.CookieJsonRequest;

import java.util.ArrayList;

/**
 * 选择监听号码
 */
public class WatchMonitorNumberEditActivity extends VVCmdBaseActivity implements
		AdapterView.OnItemClickListener {

	/** 监听SOS号码按钮 */
	private Button listenButton;
	/** SOS号码列表ListView */
	private ListView sosNumberList;
	/**
	 * Holds PhoneNumberItem entries that are shared with the adapter. Every read casts to PhoneNumberItem,
	 * so no other type may be added here.
	 */
	ArrayList sosNumbers = new ArrayList();
	/**
	 * Built over sosNumbers itself, so changes to the list appear once notifyDataSetChanged is
	 * called.
	 */
	private MonitorNumberAdapter adapter = null;
	/**
	 * Stays empty until a load or a tap picks a number.
	 */
	private String selectedPhone = "";

	@Override
	protected void initData() {
		setContentView(R.layout.activity_watchmonitornumberedit);
	}

	@Override
	protected void attachListeners() {
		sosNumberList.setOnItemClickListener(this);
	}

	@Override
	protected void initExtraViews() {
		titleView.setText("\u9009\u62e9\u76d1\u542c\u53f7\u7801");
		sosNumberList = (ListView) findViewById(R.id.lv_sosnumlist);
		listenButton = (Button) findViewById(R.id.btnRight);
		listenButton.setText("\u76d1\u542c");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is bound before the request goes out, so the list view already has it when
		// the reply arrives.
		this.bindAdapter();
		this.requestSosNumbers();
	}

	@Override
	protected void onCommandFinished() {

	}

	public void bindAdapter() {
		adapter = new MonitorNumberAdapter(WatchMonitorNumberEditActivity.this,
				sosNumbers);
		this.sosNumberList.setAdapter(adapter);
	}

	/**
	 * 获取SOS号码信息
	 */
	public void requestSosNumbers() {
		showProgress("\u6b63\u5728\u67e5\u8be2SOS\u53f7\u7801\u4fe1\u606f");
		String url = commandBuilder.getSosNumberUrl(deviceId);
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				new WatchMonitorNumberEditResponseListener(WatchMonitorNumberEditActivity.this),
				new WatchMonitorNumberEditErrorListener(WatchMonitorNumberEditActivity.this)));
	}

	/**
	 * 发送监听指令
	 */
	public void sendListenCommand() {
		// For selectedPhone "123" the parameter is "&phone=123". If no number was picked, it is
		// "&phone=" with nothing after it.
		sendCommandWithProgress("LISTEN", "&phone=" + selectedPhone);
	}
	
	final void onLoadSucceeded() {
		dismissProgress();
		// The first number is preselected so LISTEN can be sent without a tap. An empty list shows
		// a toast instead and leaves selectedPhone unchanged.
		if (sosNumbers.size() > 0) {
			((PhoneNumberItem) sosNumbers.get(0)).chosen = true;
			selectedPhone = ((PhoneNumberItem) sosNumbers.get(0)).phone;
		} else {
			showToast("\u5c1a\u672a\u8bbe\u7f6eSOS\u53f7\u7801\uff0c\u8bf7\u8bbe\u7f6e\u597dSOS\u53f7\u7801\u540e\u518d\u56de\u5230\u8be5\u9875");
		}
		// Runs in both branches, so the list redraws either the chosen flag or the empty state.
		adapter.notifyDataSetChanged();
	}
	
	final void onLoadFailed() {
		dismissProgress();
	}

	/**
	 * 标题栏按钮响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.relRight:
			sendListenCommand();
			break;
		default:
			break;
		}
	}

	/**
	 * Every flag is cleared before the tapped one is set, so at most one entry is chosen at a
	 * time.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 进行单选
		for (int i = 0; i < sosNumbers.size(); i++) {
			((PhoneNumberItem) sosNumbers.get(i)).chosen = false;
		}
		// position indexes sosNumbers directly, which works because the adapter shows that same
		// list. For example, tapping row 2 of three clears rows 0 to 2 and then marks row 2.
		PhoneNumberItem selected = (PhoneNumberItem) sosNumbers.get(position);
		selected.chosen = true;
		selectedPhone = selected.phone;
		adapter.notifyDataSetChanged();
	}
}
