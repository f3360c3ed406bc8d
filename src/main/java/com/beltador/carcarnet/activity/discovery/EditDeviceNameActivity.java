/*
 * Edits a device's nickname and saves it with a GET request. onCreate fills the input from the
 * deviceid and devicename extras. The right button copies the text into deviceName and sends it.
 * On success the name goes back under device_name with result code 444, which EditDeviceActivity
 * matches to update its view, and the screen closes. On failure only a toast is shown and the
 * screen stays open.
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
 * 设备相关 修改设备昵称界面
 */

public class EditDeviceNameActivity extends VVBaseActivity implements View.OnClickListener {
	
	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private TextView titleView;
    
	private EditText nameInput;
	
	private long deviceId;
	private String deviceName;
	
	/** 
	 *	读取Intent中的参数 
	 */
	private void readIntentExtras() {
		// Needs nameInput already bound and a devicename extra present, because the extra's length
		// is read to put the cursor at the end.
		Intent intent = getIntent();
		deviceId = intent.getLongExtra("deviceid", 0);
		deviceName = intent.getStringExtra("devicename");
		nameInput.setText(deviceName);
		nameInput.setSelection(deviceName.length());
	}
	/**
	 * 保存设备昵称
	 */
	private void saveDeviceName() {
		// Sends deviceName as onClick last set it. Calling this without that step would send the
		// name that came from the intent.
		String url = commandBuilder.buildDeviceNameUrl(String.valueOf(deviceId), deviceName);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET,
                url, null, new EditDeviceNameResponseListener(this), new EditDeviceNameErrorListener(this)));
	}
	/**
	 * 修改设备昵称成功
	 */
	final void onSaveDeviceNameSuccess() {
		showToast("修改设备昵称成功!");
		Intent intent = new Intent();
		intent.putExtra("device_name", deviceName);
		 // EditDeviceActivity looks for result code 444 together with the key device_name.
		 setResult(444, intent); // 通知调用者修改成功
		finishSelf();
	}
	/**
	 * 修改设备昵称失败
	 */
	final void onSaveDeviceNameFailed() {
		showToast("修改设备昵称失败!");
	}
	
	@Override
	protected void initData() {
		setContentView(R.layout.activity_editdevicename);
	}

	@Override
	protected void bindViews() {
		nameInput = (EditText) findViewById(R.id.et_editdevicename_name);
		leftButton = (RelativeLayout)findViewById(R.id.relLeft);
		rightButton = (RelativeLayout) findViewById(R.id.relRight);
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setText("设备昵称");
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
		// Any id other than the two buttons falls through with no action.
		switch (v.getId()) {
			case R.id.relLeft:
				finishSelf();
				break;
			case R.id.relRight:
				// The text is copied before saving, so the URL and the returned result both carry
				// what the user typed.
				deviceName = nameInput.getText().toString();
				saveDeviceName();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
	}
}
