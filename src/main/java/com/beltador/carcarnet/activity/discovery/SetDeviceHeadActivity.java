/*
 * Lets the user pick a device icon from a grid of image buttons: each tap previews the icon in
 * deviceHeadView and records its numeric type in selectedIconType. On confirm, if the launching
 * intent carried "deviceexist", the type is first sent to the server through updateDeviceIcon and
 * returned by onUpdateSuccess; otherwise it is returned at once. Either way the caller gets result
 * code 333 with the type under "device_icon", which SetDeviceInfoActivity.onActivityResult checks.
 * The "deviceicon" and "deviceid" extras are removed from the intent once read, so
 * onSaveInstanceState and onCreate carry them across recreation.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.common.MapUtils;

public class SetDeviceHeadActivity extends VVBaseActivity implements View.OnClickListener{

	private RelativeLayout backLayout;
	private RelativeLayout confirmLayout;
	private TextView titleView;
	private ImageView deviceHeadView;
	private ImageView iconGrandpa;// 爷爷
	private ImageView iconBoy;//男孩
	private ImageView iconDog;//狗
	private ImageView iconGrandma;// 奶奶
	private ImageView iconGirl;//女孩
	private ImageView iconCat;//猫
	
	private ImageView iconBuggy;//高尔夫球车
	private ImageView iconTrailer;//拖车
	private ImageView iconSmallTruck;//小卡车
	private ImageView iconBigPassengerCar;//大客车
	private ImageView iconMinibus;//面包车
	private ImageView iconSmallPassengerCar;//小客车
	private ImageView iconSuv;//SUV
	private ImageView iconCar;//小汽车
	private ImageView iconSportsCar;//跑车
	private ImageView iconElectricVehicle;//电动车
	private ImageView iconMotorcycle;//摩托车
	private ImageView iconBicycle;//自行车
	
	/**
	 * Only icon taps set this, so confirming before any tap returns or sends 0; a passed
	 * "deviceicon" shows in the preview but does not set it.
	 */
	private int selectedIconType = 0; //设备图标
	/**
	 * Comes from the "deviceid" extra, 0 when that is absent, and is sent as a decimal string in
	 * the edit-icon URL.
	 */
	private long deviceId = 0;//设备id
	private Integer deviceIcon = null;//passed icon, null when none was passed
	/**
	 * True when the intent has "deviceexist", whatever its value; it decides on confirm between
	 * the server update and the direct return.
	 */
	private boolean hasExistingDevice = false;//是否是已经存在的设备

	@Override
	protected void initData() {
		setContentView(R.layout.activity_setdevicehead);
	}

	@Override
	protected void bindViews() {
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		confirmLayout = (RelativeLayout) findViewById(R.id.relRight);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("选择设备头像");
		deviceHeadView = (ImageView) findViewById(R.id.img0);
		iconBuggy = (ImageView) findViewById(R.id.img_btn1);
		iconTrailer = (ImageView) findViewById(R.id.img_btn2);
		iconSmallTruck = (ImageView) findViewById(R.id.img_btn3);
		iconBigPassengerCar = (ImageView) findViewById(R.id.img2_btn1);
		iconMinibus = (ImageView) findViewById(R.id.img2_btn2);
		iconSmallPassengerCar = (ImageView) findViewById(R.id.img2_btn3);
		iconSuv = (ImageView) findViewById(R.id.img3_btn1);
		iconCar = (ImageView) findViewById(R.id.img3_btn2);
		iconSportsCar = (ImageView) findViewById(R.id.img3_btn3);
		iconElectricVehicle = (ImageView) findViewById(R.id.img4_btn1);
		iconMotorcycle = (ImageView) findViewById(R.id.img4_btn2);
		iconBicycle = (ImageView) findViewById(R.id.img4_btn3);
		iconGrandpa = (ImageView) findViewById(R.id.img5_btn1);
		iconBoy = (ImageView) findViewById(R.id.img5_btn2);
		iconDog = (ImageView) findViewById(R.id.img5_btn3);
		iconGrandma = (ImageView) findViewById(R.id.img6_btn1);
		iconGirl = (ImageView) findViewById(R.id.img6_btn2);
		iconCat = (ImageView) findViewById(R.id.img6_btn3);
		// 获取传递过来的图标值
		Intent intent = getIntent();
		// Without this extra the preview keeps its layout background and deviceIcon stays null.
		if (intent.hasExtra("deviceicon")) {
			// 更新设备图标显示
			int iconType = intent.getIntExtra("deviceicon", 1);
			deviceHeadView.setBackgroundResource(MapUtils.getGroupIconRes(iconType, 3));
			deviceIcon = iconType;
			// Removed once read, so later reads of this intent no longer see it; a recreated screen
			// takes it from its saved state.
			intent.removeExtra("deviceicon");	
		}
		// 设备id
		deviceId = intent.getLongExtra("deviceid", 0);
		// Removed like "deviceicon"; onSaveInstanceState stores deviceId so a recreated screen
		// keeps it.
		intent.removeExtra("deviceid");
		
	}

	@Override
	protected void initMapManager() {

	}

	@Override
	protected void setListeners() {
		backLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		iconBuggy.setOnClickListener(this);
		iconTrailer.setOnClickListener(this);
		iconSmallTruck.setOnClickListener(this);
		iconBigPassengerCar.setOnClickListener(this);
		iconMinibus.setOnClickListener(this);
		iconSmallPassengerCar.setOnClickListener(this);
		iconSuv.setOnClickListener(this);
		iconCar.setOnClickListener(this);
		iconSportsCar.setOnClickListener(this);
		iconElectricVehicle.setOnClickListener(this);
		iconMotorcycle.setOnClickListener(this);
		iconBicycle.setOnClickListener(this);
		
		iconGrandpa.setOnClickListener(this);
		iconBoy.setOnClickListener(this);
		iconDog.setOnClickListener(this);
		iconGrandma.setOnClickListener(this);
		iconGirl.setOnClickListener(this);
		iconCat.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {

	}

	@Override
	protected void initMenus() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values replace the extras, which were removed on first creation; deviceHeadView
		// must already be bound here, since it is used right after super.onCreate.
		if (savedInstanceState != null) {
			deviceId = savedInstanceState.getLong("deviceid");
			deviceIcon = (Integer) savedInstanceState.getSerializable("deviceicon");
			if (deviceIcon != null) {
				deviceHeadView.setBackgroundResource(MapUtils.getGroupIconRes(deviceIcon, 3));
			}
		}
		
		// "deviceexist" is never removed from the intent, so this gives the same answer on every
		// creation.
		checkExistingDevice();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The extras were removed once read, so a recreated screen takes them from here.
		outState.putLong("deviceid", deviceId);
		outState.putSerializable("deviceicon", deviceIcon);
	}
	
	// 判断设备是否存在
	public void checkExistingDevice() {
		Intent intent = getIntent();
		// Only the presence of the key counts, so an extra holding false still marks the device as
		// existing.
		if (!intent.hasExtra("deviceexist")){
			hasExistingDevice = false;
		} else {
			hasExistingDevice = true;
		}
	}
	

	// update device icon
	public void updateDeviceIcon() {
		// deviceId and selectedIconType go into a GET URL built by the inherited commandBuilder;
		// the reply is handed to the two listeners constructed with this activity.
		String requestUrl = commandBuilder.buildEditDeviceIconUrl(String.valueOf(deviceId), String.valueOf(selectedIconType));
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, requestUrl, null,
				new SetDeviceHeadResponseListener(this), new SetDeviceHeadErrorListener(this)));
	}
	
	// update device icon success
	public void onUpdateSuccess() {
		showToast("修改成功!");
		
		Intent intent = new Intent();
		intent.putExtra("device_icon", selectedIconType);
		// 333 is the result code SetDeviceInfoActivity tests before reading "device_icon"; the
		// direct-return branch in onClick uses the same code and key.
		setResult(333, intent);
		finishSelf();
	}
	
	// update device icon failure
	public void onUpdateFailure() {
		// The reason text is ErrorMessages.describeError applied to the inherited requestResult's
		// code; the screen stays open so the user can confirm again.
		showToast("修改设备图标失败，"+ErrorMessages.describeError(requestResult.code));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// return
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.relRight:// 确定
			// Without "deviceexist" nothing is sent here; the caller applies the type itself, as
			// SetDeviceInfoActivity does by sending iconType with its other fields.
			if (hasExistingDevice){
				updateDeviceIcon();
			} else {
				Intent intent = new Intent();
				intent.putExtra("device_icon", selectedIconType);
				setResult(333, intent);
				finishSelf();
			}
			break;
		// Each case sets the preview drawable and its type number; the numbers must match the
		// cases in SetDeviceInfoActivity.updateIconView, where for example 25 again shows
		// ic_buggy_run.
		case R.id.img_btn1:// 高尔夫球车
			deviceHeadView.setBackgroundResource(R.drawable.ic_buggy_run);
			selectedIconType = 25;
			break;
		case R.id.img_btn2:// 拖车
			deviceHeadView.setBackgroundResource(R.drawable.ic_trailer_run);
			selectedIconType = 31;
			break;
		case R.id.img_btn3:// 小卡车
			deviceHeadView.setBackgroundResource(R.drawable.ic_smalltruck_run);
			selectedIconType = 21;
			break;
		case R.id.img2_btn1:// 大客车
			deviceHeadView.setBackgroundResource(R.drawable.ic_bigpassengercar_run);
			selectedIconType = 30;
			break;
		case R.id.img2_btn2:// 面包车
			deviceHeadView.setBackgroundResource(R.drawable.ic_minibus_run);
			selectedIconType = 26;
			break;
		case R.id.img2_btn3:// 小客车
			deviceHeadView.setBackgroundResource(R.drawable.ic_smallpassengercar_run);
			selectedIconType = 24;
			break;
		case R.id.img3_btn1:// SUV
			deviceHeadView.setBackgroundResource(R.drawable.ic_suv_run);
			selectedIconType = 28;
			break;
		case R.id.img3_btn2:// 小汽车
			deviceHeadView.setBackgroundResource(R.drawable.ic_car_run);
			selectedIconType = 22;
			break;
		case R.id.img3_btn3:// 跑车
			deviceHeadView.setBackgroundResource(R.drawable.ic_sportscar_run);
			selectedIconType = 29;
			break;
			
		case R.id.img4_btn1:// 电动车
			deviceHeadView.setBackgroundResource(R.drawable.ic_electricvehicle_run);
			selectedIconType = 27;
			break;
		case R.id.img4_btn2:// 摩托车
			deviceHeadView.setBackgroundResource(R.drawable.ic_motorcycle_run);
			selectedIconType = 23;
			break;
		case R.id.img4_btn3:// 自行车
			deviceHeadView.setBackgroundResource(R.drawable.ic_bicycle_run);
			selectedIconType = 32;
			break;
			
		// Person and pet buttons use _online drawables and types 12 to 17, while vehicle buttons
		// use _run drawables and types 21 to 32; type 11 has no button here.
		case R.id.img5_btn1:// 爷爷
			deviceHeadView.setBackgroundResource(R.drawable.ic_yeye_online);
			selectedIconType = 12;
			break;
		case R.id.img5_btn2:// 男孩
			deviceHeadView.setBackgroundResource(R.drawable.ic_boy_online);
			selectedIconType = 14;
			break;
		case R.id.img5_btn3:// 狗
			deviceHeadView.setBackgroundResource(R.drawable.ic_dog_online);
			selectedIconType = 16;
			break;
		case R.id.img6_btn1:// 奶奶
			deviceHeadView.setBackgroundResource(R.drawable.ic_nainai_online);
			selectedIconType = 13;
			break;
		case R.id.img6_btn2:// 女孩
			deviceHeadView.setBackgroundResource(R.drawable.ic_girl_online);
			selectedIconType = 15;
			break;
		case R.id.img6_btn3:// 猫
			deviceHeadView.setBackgroundResource(R.drawable.ic_cat_online);
			selectedIconType = 17;
			break;
		}
	}

}
