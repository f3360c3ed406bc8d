/*
 * Edits an existing device: the record arrives as a RequestResult under "result", fills the IMEI,
 * type, SIM, name and icon views, and is kept across recreation through saved state. The icon is
 * changed by opening SetDeviceHeadActivity, whose result code 333 updates iconType and the
 * preview. Confirm checks the SIM and name, then posts message 2101 to WorkHandler on a background
 * HandlerThread, which sends a blocking edit request and posts 2102 or 2103 to UiHandler on the
 * main thread. deviceInfo is shared by both threads: the worker writes its result code and
 * UiHandler reads it to pick the error text.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.activity.mine.MainActivity;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.common.BlockingHttpRequester;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.widget.ToastUtils;

/**
 * 编辑设备信息页面
 */
public class SetDeviceInfoActivity extends VVCommonBaseActivity implements View.OnClickListener {
	private RelativeLayout backLayout = null; // 返回按钮
	private RelativeLayout confirmLayout = null; // 确定按钮
	private TextView titleView = null; // 标题
	private TextView imeiView = null; // IMEI号码
	private TextView deviceTypeView = null; // 设备类型
	private EditText simEdit = null; // SIM卡号
	private EditText nameEdit = null; // 设备昵称
	private ImageView headView = null; // 头像
	// 指令发生器、解析器
	private CommandBuilder requestBuilder = new CommandBuilder();
	private ResponseParser responseParser = new ResponseParser();
	/**
	 * Created in initViews and used only on the worker thread; a null reply from sendRequest is
	 * treated as a timeout.
	 */
	private BlockingHttpRequester requestSender = null;
	/**
	 * Filled by loadDeviceInfo, then also carries the result code that WorkHandler writes for
	 * UiHandler.
	 */
	private RequestResult deviceInfo = null;
	/**
	 * The Bundle given to onCreate, held so loadDeviceInfo can prefer the saved record over the
	 * intent.
	 */
	private Bundle savedState = null;
	/**
	 * Taken from deviceInfo.deviceIcon, replaced by the icon page's result, and sent as a decimal
	 * string.
	 */
	private int iconType = 0;//选取的图标类型
	// 线程
	private HandlerThread handlerThread = null;
	private WorkHandler workHandler = null;
	private UiHandler uiHandler = null;

	// 跳到设备头像页面
	public void SetHead(View view) {
		// Only "deviceid" is passed, with no "deviceexist", so SetDeviceHeadActivity returns the
		// pick without contacting the server; the new iconType is sent later with the rest of the
		// edit.
		Intent headIntent = new Intent();
		headIntent.setClass(this, SetDeviceHeadActivity.class);
		headIntent.putExtra("deviceid", deviceInfo.deviceId);
		startActivityForResult(headIntent, 333);
	}

	// 提交设备添加参数
	public void validateAndSubmit() {
		// An empty SIM ends here with no toast and no request, and the name is checked only when a
		// SIM is entered. Example: SIM "" and name "" does nothing; a valid SIM with name "" shows
		// the nickname toast.
		if(!simEdit.getText().toString().equals("")) {
			if(!MapUtils.isPhoneNumber(simEdit.getText().toString())) {
				ToastUtils.show(this, "请填写正确的手机号码!");
			}
			else if (nameEdit.getText().toString().equals("")) {
				ToastUtils.show(this, "请填写一个昵称!");
			}
			else {
				// 通知工作线程，准备提交发送修改设备信息
				workHandler.sendEmptyMessage(2101);
			}
		}
	}

	// 获取全局
	public MainApp getMainApp() {
		// The cast requires the application object to be a MainApp.
		return (MainApp) this.getApplication();
	}

	/**
	 * 初始化线程
	 */
	public void initThreads() {
		// 开启后台线程
		handlerThread = new HandlerThread("sub_thread");
		handlerThread.start();
		// 初始化后台线程
		uiHandler = new UiHandler();
		// uiHandler, built just above with no Looper, binds to the calling thread, so it runs on
		// the main thread when initThreads is called from onCreate; workHandler runs its messages
		// on the background thread started above.
		workHandler = new WorkHandler(handlerThread.getLooper());
	}

	/**
	 * 初始化视图控件
	 */
	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		confirmLayout = (RelativeLayout) findViewById(R.id.relRight);
		backLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("添加我的设备");

		// Not a view, but must exist before any submit reaches WorkHandler.
		requestSender = new BlockingHttpRequester();
		imeiView = (TextView) findViewById(R.id.adddevice_imei);
		deviceTypeView = (TextView) findViewById(R.id.adddevice_devicetype);
		simEdit = (EditText) findViewById(R.id.adddevice_sim);
		nameEdit = (EditText) findViewById(R.id.adddevice_name);
		headView = (ImageView) findViewById(R.id.img_editdevice_devicehead);
	}

	// 设置设备信息
	public void loadDeviceInfo() {
		Intent intent = getIntent();

		// Requires a RequestResult under "result". The extra is removed after reading, so a recreated
		// screen takes it from its saved state.
		deviceInfo = (RequestResult) intent
				.getSerializableExtra("result");
		// With the extra removed, a recreated screen gets the record only from savedState; one of
		// the two must hold it before the fields below are read.
		intent.removeExtra("result");
		if (savedState != null) {
			deviceInfo = (RequestResult) savedState.getSerializable("result");
		}
		imeiView.setText(deviceInfo.imei);
		deviceTypeView.setText(deviceInfo.token);
		simEdit.setText(deviceInfo.simCard);
		nameEdit.setText(deviceInfo.deviceName);
		// iconType starts from the stored icon, so submitting without visiting the icon page
		// resends the current one.
		iconType = deviceInfo.deviceIcon;
		updateIconView();
	}
	
	// 设置设备图标显示
	public void updateIconView() {
		// A value with no case, such as 0, leaves the current background unchanged.
		switch(iconType) {
			case 11://普通人
				headView.setBackgroundResource(R.drawable.ic_person_online);
				break;
			case 12:
				headView.setBackgroundResource(R.drawable.ic_yeye_online);
				break;
			case 13:
				headView.setBackgroundResource(R.drawable.ic_nainai_online);
				break;
			case 14:
				headView.setBackgroundResource(R.drawable.ic_boy_online);
				break;
			case 15:
				headView.setBackgroundResource(R.drawable.ic_girl_online);
				break;
			case 16:
				headView.setBackgroundResource(R.drawable.ic_dog_online);
				break;
			case 17:
				headView.setBackgroundResource(R.drawable.ic_cat_online);
				break;
			case 21://小卡车
				headView.setBackgroundResource(R.drawable.ic_smalltruck_run);
				break;
			case 22:
				headView.setBackgroundResource(R.drawable.ic_car_run);
				break;
			case 23:
				headView.setBackgroundResource(R.drawable.ic_motorcycle_run);
				break;
			case 24:
				headView.setBackgroundResource(R.drawable.ic_smallpassengercar_run);
				break;
			case 25:
				headView.setBackgroundResource(R.drawable.ic_buggy_run);
				break;
			case 26:
				headView.setBackgroundResource(R.drawable.ic_minibus_run);
				break;
			case 27:
				headView.setBackgroundResource(R.drawable.ic_electricvehicle_run);
				break;
			case 28:
				headView.setBackgroundResource(R.drawable.ic_suv_run);
				break;
			case 29:
				headView.setBackgroundResource(R.drawable.ic_sportscar_run);
				break;
			case 30:
				headView.setBackgroundResource(R.drawable.ic_bigpassengercar_run);
				break;
			case 31:
				headView.setBackgroundResource(R.drawable.ic_trailer_run);
				break;
			case 32:
				headView.setBackgroundResource(R.drawable.ic_bicycle_run);
				break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取从设备选择头像页面返回的结果
		if (333 == resultCode) {
			// If "device_icon" were absent, the default 333 would match no case in updateIconView,
			// so the image would stay while iconType became 333.
			iconType = data.getIntExtra("device_icon", 333);			
			updateIconView();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// return
		case R.id.relLeft:
			finish();
			break;
		case R.id.relRight:// 确定
			validateAndSubmit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before loadDeviceInfo fills them, and the threads start before any
		// confirm can post to workHandler.
		setContentView(R.layout.activity_setdeviceinfo);

		// 初始化视图
		initViews();

		// 初始化设备信息
		savedState = savedInstanceState;
		loadDeviceInfo();

		// 初始化线程
		initThreads();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The extra was removed once read, so a recreated screen takes it from here.
		outState.putSerializable("result", deviceInfo);
	}

	@Override
	protected void onDestroy() {
		// Stopping the looper drops any queued 2101 that has not yet started.
		handlerThread.quit();
		super.onDestroy();
	}

	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 提交信息成功
			case 2102:
				// Clears any duplicate 2102 still queued, so the success path runs once.
				uiHandler.removeMessages(2102);
				ToastUtils.show(SetDeviceInfoActivity.this, "编辑设备信息成功!");
				SetDeviceInfoActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(SetDeviceInfoActivity.this,
						MainActivity.class);
				startActivity(intent);
				break;
			// 提交信息失败
			case 2103:
				uiHandler.removeMessages(2103);
				// 30001 is the code WorkHandler writes when the reply is null; any other code is
				// turned into text by ErrorMessages.describeError.
				if (30001 == deviceInfo.code)
					ToastUtils.show(SetDeviceInfoActivity.this, "网络请求超时");
				else
					ToastUtils.show(SetDeviceInfoActivity.this,
							ErrorMessages
									.describeError(deviceInfo.code));
				break;
			}
		}
	}

	class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 提交修改设备信息
			case 2101: {
				// Drops further 2101 messages queued by repeated confirms, so a burst of taps
				// sends one request.
				workHandler.removeMessages(2101);

				// 从控件读入
				String deviceSim = simEdit.getText().toString();
				// The fields are read when this message runs on the worker thread, not when
				// confirm was tapped.
				String deviceName = nameEdit.getText().toString();

				// 修改设备信息的指令
				String url = requestBuilder
						.buildEditDeviceUrl(
								String.valueOf(deviceInfo.deviceId), deviceName,
								deviceSim, String.valueOf(iconType));

				// 发送请求; the result code goes into deviceInfo, which UiHandler reads
				RequestResult editDeviceInfo = deviceInfo;
				String response = requestSender.sendRequest(url,
						getMainApp(), SetDeviceInfoActivity.this);

				// 检查是否超时
				if (null == response) {
					// A null reply counts as a timeout: code 30001 makes UiHandler show the
					// timeout text instead of a described error.
					editDeviceInfo.code = 30001;
					uiHandler
							.sendEmptyMessage(2103);
					break;
				}

				// 解析返回数据
				if (responseParser.parseEditDeviceInfo(response,
						editDeviceInfo))
					uiHandler
							.sendEmptyMessage(2102);
				else
					uiHandler
							.sendEmptyMessage(2103);

			}
				break;
			}
		}
	}
}
