/*
 * Edits a device's SIM card number and saves it with a GET request. onCreate fills the input from
 * the deviceid and devicesim extras. The right button copies the text into deviceSim and sends it.
 * On success the number goes back under device_sim with result code 555, which EditDeviceActivity
 * matches to update its view, and the screen closes. A failure only shows a toast and keeps the
 * screen open.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.net.CookieJsonRequest;

/**
 * 设备相关 修改设备sim卡号界面
 */

public class EditDeviceSimActivity extends VVBaseActivity implements View.OnClickListener {
	
	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private TextView titleView;
    
	private EditText simInput;
	
	private long deviceId;
	private String deviceSim;
	
	/** 
	 *	读取Intent中的参数 
	 */
	private void readIntentExtras() {
		// Needs simInput already bound and a devicesim extra present, because the extra's length
		// is read to put the cursor at the end.
		Intent intent = getIntent();
		deviceId = intent.getLongExtra("deviceid", 0);
		deviceSim = intent.getStringExtra("devicesim");
		simInput.setText(deviceSim);
		simInput.setSelection(deviceSim.length());
	}
	
	/**
	 * 保存设备SIM卡号
	 */
	private void saveDeviceSim() {
		// Sends deviceSim as onClick last set it. Called on its own, it would send the number that
		// came from the intent.
		String url = commandBuilder.buildDeviceSimUrl(String.valueOf(deviceId), deviceSim);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET,
                url, null, new EditDeviceSimResponseListener(this), new EditDeviceSimErrorListener(this)));
	}
	
	/**
	 * 修改设备SIM卡号成功
	 */
	final void onSaveDeviceSimSuccess() {
		showToast("修改设备SIM卡号成功!");
		Intent intent = new Intent();
		intent.putExtra("device_sim", deviceSim);
		 // EditDeviceActivity looks for result code 555 together with the key device_sim.
		 setResult(555, intent); // 通知调用者修改成功
		finishSelf();
	}
	
	/**
	 * 修改设备SIM卡号失败
	 */
	final void onSaveDeviceSimFailed() {
		showToast("修改设备SIM卡号失败!");
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_editdevicesim);
	}

	@Override
	protected void bindViews() {
		leftButton = (RelativeLayout)findViewById(R.id.relLeft);
		rightButton = (RelativeLayout) findViewById(R.id.relRight);
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setText("SIM卡号");
		simInput = (EditText) findViewById(R.id.et_editdevicesim_name);
	}

    @Override
    protected void initMapManager() {

    }
	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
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
			case R.id.relRight:
				// The typed text is stored first, so the request and the returned result use the
				// same value. Ids other than the two buttons are ignored.
				deviceSim = simInput.getText().toString();
				saveDeviceSim();
				break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }
}
