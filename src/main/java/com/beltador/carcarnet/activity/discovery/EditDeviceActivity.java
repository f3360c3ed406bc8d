/*
 * Shows one device's details and serves as the hub for editing its icon, name, SIM number and
 * electronic fence, and for toggling its verify and hidden switches. onCreate takes the device id
 * and an optional position from the launch intent or the saved state, then requests the details;
 * the response listener leads to onDeviceInfoLoaded, which paints every field from deviceInfo.
 * Each child screen is started for a result and reports back with a result code (333, 444, 555 or
 * 666), which onActivityResult uses to update one field of deviceInfo and its view. When the user
 * leaves through the back key or the left button, the whole deviceInfo goes back to the caller
 * with result code 11.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.DeviceInfo;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.GeoPosition;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.common.MapUtils;

/**
 * 我的车联网 编辑设备详情界面
 */

public class EditDeviceActivity extends VVBaseActivity implements View.OnClickListener {
    private RelativeLayout leftButton;
    private TextView titleView;
    private ImageView headImage;
    private TextView vvNumText;
    private TextView nicknameText;
    private TextView imeiText;
    private TextView deviceTypeText;
    private TextView simText;
    private TextView fenceStatusText;
    private TextView fansNumText;
    private RelativeLayout simLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout headLayout;
    private RelativeLayout fenceLayout;
    private RelativeLayout attentionerListLayout;
    private ImageView verifyImage;
    private ImageView hiddenImage;

    private long deviceId = 0;
    /**
     * Package-visible and empty at first. It holds what the screen shows, the child screens'
     * results change single fields of it, and the whole object is handed back to the caller.
     */
    DeviceInfo deviceInfo = new DeviceInfo();

    // 从Intent传入的设备经纬度，用于进入电子围栏。
    private GeoPosition devicePoint = new GeoPosition();

    /**
     * 修改设备验证状态
     */
    private void updateVerifyState() {
        showProgress("设置中");
        // The value sent is the opposite of the current flag: verifyFlag 1 sends 0, and any other
        // value sends 1. deviceInfo itself stays unchanged until the server accepts the change.
        int newFlag = 1 == deviceInfo.verifyFlag ? 0 : 1;
        String url = commandBuilder.buildVerifyUrl(deviceInfo.shortNumber, newFlag);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET,
                url, null, new EditDeviceVerifyResponseListener(this),
                new EditDeviceVerifyErrorListener(this)));
    }

    /**
     * 设备验证状态修改成功
     */
    final void onVerifyStateUpdated() {
        dismissProgress();
        // The local flag is flipped only after success, which matches the value updateVerifyState
        // sent. For example, 0 becomes 1, and the icon is then chosen from the new value.
        if (1 == deviceInfo.verifyFlag)
            deviceInfo.verifyFlag = 0;
        else deviceInfo.verifyFlag = 1;
        if (1 == deviceInfo.verifyFlag)
            verifyImage.setBackgroundResource(R.drawable.icon_devicehide);
        else verifyImage.setBackgroundResource(R.drawable.icon_devicenothide);
    }

    /**
     * 设备验证状态修改失败
     */
    final void onVerifyStateUpdateFailed() {
        dismissProgress();
        showToast("设置失败!");
    }

    /**
     * 修改设备隐藏状态
     */
    private void updateHiddenState() {
        showProgress("设置中");
        // Works like the verify switch: hiddenFlag 1 sends 0, and any other value sends 1.
        int newFlag = 1 == deviceInfo.hiddenFlag ? 0 : 1;
        String url = commandBuilder.buildHiddenUrl(deviceInfo.shortNumber, newFlag);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET,
                url, null, new EditDeviceHiddenResponseListener(this),
                new EditDeviceHiddenErrorListener(this)));
    }

    /**
     * 设备隐藏状态修改成功
     */
    final void onHiddenStateUpdated() {
        dismissProgress();
        // The flip happens only here, on success, so a failed request leaves both the flag and the
        // icon as they were.
        if (1 == deviceInfo.hiddenFlag)
            deviceInfo.hiddenFlag = 0;
        else deviceInfo.hiddenFlag = 1;
        if (1 == deviceInfo.hiddenFlag)
            hiddenImage.setBackgroundResource(R.drawable.icon_devicehide);
        else hiddenImage.setBackgroundResource(R.drawable.icon_devicenothide);
    }

    /**
     * 设备隐藏状态修改失败
     */
    final void onHiddenStateUpdateFailed() {
        dismissProgress();
        showToast("设置失败!");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_editdevice);
    }

    @Override
    protected void bindViews() {
        leftButton = (RelativeLayout) findViewById(R.id.relLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("设备详情");
        headImage = (ImageView) findViewById(R.id.img_editdevice_devicehead);
        vvNumText = (TextView) findViewById(R.id.tv_editdevice_vvnum);
        imeiText = (TextView) findViewById(R.id.tv_editdevice_imei);
        deviceTypeText = (TextView) findViewById(R.id.tv_editdevice_devicetype);
        simText = (TextView) findViewById(R.id.tv_editdevice_sim);
        nicknameText = (TextView) findViewById(R.id.tv_editdevice_nickname);
        fenceStatusText = (TextView) findViewById(R.id.tv_editdevice_fencestatus);
        fansNumText = (TextView) findViewById(R.id.tv_editdevice_fansnum);
        headLayout = (RelativeLayout) findViewById(R.id.rel_editdevice_head);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rel_editdevice_nickname);
        simLayout = (RelativeLayout) findViewById(R.id.rel_editdevice_sim);
        fenceLayout = (RelativeLayout) findViewById(R.id.rel_editdevice_fence);
        attentionerListLayout = (RelativeLayout) findViewById(R.id.rel_editdevice_attentionerlist);
        verifyImage = (ImageView) findViewById(R.id.img_editdevice_verify);
        hiddenImage = (ImageView) findViewById(R.id.img_editdevice_hidden);
    }

    @Override
    protected void initMapManager() {

    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        simLayout.setOnClickListener(this);
        fenceLayout.setOnClickListener(this);
        attentionerListLayout.setOnClickListener(this);
        verifyImage.setOnClickListener(this);
        hiddenImage.setOnClickListener(this);
    }

    @Override
    protected void initAdapters() {

    }

    @Override
    protected void initMenus() {

    }

    /**
     * 传递结果给调用Activity
     */
    public void sendResultToCaller() {
        Intent intent = new Intent();
        // The whole deviceInfo is returned, so the caller sees every field edited here, not only
        // the last change.
        intent.putExtra("device_info", deviceInfo);
        // Sets the result without finishing; each caller decides when the screen closes.
        setResult(11, intent);
    }

    /**
     * 读取Intent中的参数
     */
    public void readIntentExtras() {
        Intent intent = getIntent();

        deviceId = intent.getLongExtra("deviceid", 0);

        // The position is taken only when both coordinates are present; otherwise devicePoint
        // stays the fresh GeoPosition it was created as.
        if (intent.hasExtra("devicelng") && intent.hasExtra("devicelat")) {
            devicePoint.longitude = intent.getDoubleExtra("devicelng", 0);
            devicePoint.latitude = intent.getDoubleExtra("devicelat", 0);
            // The consumed extras are removed from the launch intent, so a later getIntent() no
            // longer sees them; a recreated screen takes them from its saved state.
            intent.removeExtra("devicelng");
            intent.removeExtra("devicelat");
        }
        // deviceid is removed as well, so reading it again from this intent would give 0.
        intent.removeExtra("deviceid");
    }

    /**
     * 获取设备信息
     */
    public void fetchDeviceInfo() {
        // The request uses deviceId from the intent, not deviceInfo.id. The child screens
        // below receive deviceInfo.id instead.
        String url = commandBuilder.buildDeviceInfoUrl(String.valueOf(deviceId));

        addSessionRequest(new CookieJsonRequest(Request.Method.GET,
                url, null, new EditDeviceResponseListener(this),
                new EditDeviceErrorListener(this)));

    }

    public void onDeviceInfoLoaded() {
        bindDeviceInfo();
    }

    public void onDeviceInfoLoadFailed() {
        // The toast text comes from ErrorMessages for the code held in requestResult, which this
        // class does not declare.
        showToast(ErrorMessages.describeError(requestResult.code));
    }

    /**
     * 显示设备信息
     */
    public void bindDeviceInfo() {
        // The icon number goes through MapUtils.getGroupIconRes with 3 as its second argument.
        // onActivityResult uses the same call, so both paths draw the icon the same way.
        headImage.setBackgroundResource(MapUtils.getGroupIconRes(deviceInfo.icon,3));
        vvNumText.setText("设备短号: " + deviceInfo.shortNumber);
        nicknameText.setText(deviceInfo.name);
        imeiText.setText(deviceInfo.imei);
        deviceTypeText.setText(deviceInfo.deviceType);
        simText.setText(deviceInfo.phone);
        // Fence status 1 shows none, 2 shows off and 3 shows on. Any other value leaves the text
        // as it was.
        switch (deviceInfo.fenceStatus) {
            case 1:
                fenceStatusText.setText("无");
                break;
            case 2:
                fenceStatusText.setText("关");
                break;
            case 3:
                fenceStatusText.setText("开");
                break;
            default:
                break;
        }
        fansNumText.setText(deviceInfo.fansNum + "人");
        if (1 == deviceInfo.hiddenFlag)
            hiddenImage.setBackgroundResource(R.drawable.icon_devicehide);
        else hiddenImage.setBackgroundResource(R.drawable.icon_devicenothide);

        // The verify switch uses the same two drawables as the hidden switch.
        if (1 == deviceInfo.verifyFlag)
            verifyImage.setBackgroundResource(R.drawable.icon_devicehide);
        else verifyImage.setBackgroundResource(R.drawable.icon_devicenothide);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode, not requestCode. A child that returns none of these codes,
        // such as a cancelled one with code 0, matches no branch, so data is not read.
        if (333 == resultCode) {
            // If the icon extra is missing, the icon falls back to 11.
            deviceInfo.icon = data.getIntExtra("device_icon", 11);
            headImage.setBackgroundResource(MapUtils.getGroupIconRes(deviceInfo.icon,3));
        } else if (444 == resultCode) {
            deviceInfo.name = data.getStringExtra("device_name");
            nicknameText.setText(deviceInfo.name);
        } else if (555 == resultCode) {
            deviceInfo.phone = data.getStringExtra("device_sim");
            simText.setText(deviceInfo.phone);
        } else if (666 == resultCode) {
            // If efence_status is missing, -1 is stored in deviceInfo. No case matches -1, so the
            // text stays as it was.
            deviceInfo.fenceStatus = data.getIntExtra("efence_status", -1);
            switch (deviceInfo.fenceStatus) {
                case 1:
                    fenceStatusText.setText("无");
                    break;
                case 2:
                    fenceStatusText.setText("关");
                    break;
                case 3:
                    fenceStatusText.setText("开");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLeft:
                // The result is set before finishing, so the caller receives the edited
                // deviceInfo.
                sendResultToCaller();
                finishSelf();
                break;
            case R.id.rel_editdevice_head:
                Intent iconIntent = new Intent();
                iconIntent.setClass(this, SetDeviceHeadActivity.class);
                iconIntent.putExtra("deviceexist", true);
                // The child screens receive deviceInfo.id from the loaded details, so until the
                // response arrives they get whatever the empty DeviceInfo holds.
                iconIntent.putExtra("deviceid", deviceInfo.id);
                iconIntent.putExtra("deviceicon", deviceInfo.icon);
                startActivityForResult(iconIntent, 333);
                break;
            case R.id.rel_editdevice_nickname:
                Intent nameIntent = new Intent();
                nameIntent.setClass(this, EditDeviceNameActivity.class);
                nameIntent.putExtra("deviceid", deviceInfo.id);
                nameIntent.putExtra("devicename", deviceInfo.name);
                startActivityForResult(nameIntent, 444);
                break;
            case R.id.rel_editdevice_sim:
                Intent simIntent = new Intent();
                simIntent.setClass(this, EditDeviceSimActivity.class);
                simIntent.putExtra("deviceid", deviceInfo.id);
                simIntent.putExtra("devicesim", deviceInfo.phone);
                startActivityForResult(simIntent, 555);
                break;
            case R.id.rel_editdevice_fence:
                Intent fenceIntent = new Intent();
                fenceIntent.setClass(this, ElectricFenceActivity.class);
                // Unlike the other child screens, the fence screen gets the id as a String. It
                // also receives the position read from the launch intent or the saved state.
                fenceIntent.putExtra("deviceid", String.valueOf(deviceInfo.id));
                fenceIntent.putExtra("deviceicon", deviceInfo.icon);
                fenceIntent.putExtra("devicepoint", devicePoint);
                startActivityForResult(fenceIntent, 666);
                break;
            case R.id.img_editdevice_verify:
                updateVerifyState();
                break;
            case R.id.img_editdevice_hidden:
                updateHiddenState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // When saved state exists, its values replace whatever readIntentExtras found, because by
        // then the removed extras are no longer in the intent.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getLong("deviceid");
            devicePoint = (GeoPosition) savedInstanceState.getSerializable("devicepoint");
        }
        fetchDeviceInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The extras were removed once read, so a recreated screen takes them from here.
        outState.putLong("deviceid", deviceId);
        outState.putSerializable("devicepoint", devicePoint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super handles the key, so it is already in place when the
            // back key closes the screen.
            sendResultToCaller();
        }
        return super.onKeyDown(keyCode, event);
    }
}
