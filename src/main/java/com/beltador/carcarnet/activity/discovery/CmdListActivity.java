/*
 * Fetches the list of commands for the device identified by deviceId, marks those that open their
 * own settings screen, and routes a tap to the matching screen or dialog. cmdList is the same list
 * object handed to the adapter, so whatever fills it appears once onCmdListLoaded calls
 * notifyDataSetChanged. A tapped command either starts an edit activity with the device id, opens
 * a dialog from the base class, or is sent after an optional password check.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.adapter.CmdInfoAdapter;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.data.CmdItem;
import com.beltador.carcarnet.data.DeviceInfo;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.WatchFollowManager;

import java.util.ArrayList;

/**
 * <p/>
 * 查询指令列表，最后跳转到具体的Activity或对话框，进行设备设置
 */
public class CmdListActivity extends VVCmdBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds CmdItem elements; list positions match adapter rows, which onItemClick relies on when
     * it indexes by position.
     */
    ArrayList cmdList = new ArrayList();// 用于存储指令列表

    private ListView cmdListView = null;// 显示指令的列表控件
    private CmdInfoAdapter adapter = null;// 指令列表的适配器

    /**
     * Starts as a fresh DeviceInfo; the list reply fills its imei, which onCmdListLoaded and the
     * FOLLOW branch pass on.
     */
    DeviceInfo device = new DeviceInfo();

    @Override
    protected void initData() {
        setContentView(R.layout.activity_cmdlist);
    }

    @Override
    protected void attachListeners() {
        leftLayout.setOnClickListener(this);
        cmdListView.setOnItemClickListener(this);
    }

    @Override
    protected void initExtraViews() {
        titleView.setText("下发指令");
        saveButton.setVisibility(View.GONE);

        cmdListView = (ListView) findViewById(R.id.cmdlist);
        // The adapter keeps this exact list object, not a copy of it, so later changes to cmdList
        // reach the screen without a new adapter.
        adapter = new CmdInfoAdapter(this, cmdList);
        cmdListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCmdList();
    }

    public void requestCmdList() {
        // Uses deviceId from the base class; the reply and any failure go to the listener objects
        // built here, each of which is handed this activity.
        String url = commandBuilder.getCmdListUrl(deviceId);
        CmdListResponseListener responseListener = new CmdListResponseListener(this);
        CmdListErrorListener errorListener = new CmdListErrorListener(this);
        // GET 请求
        this.addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, responseListener, errorListener));
    }

    /**
     * 刷新指令列表，并标记带有详细设置界面的指令
     */
    final void onCmdListLoaded() {
        // Records deviceId and device.imei with WatchFollowManager before the rows are refreshed;
        // device.imei is read here, so it has to be filled before this call.
        WatchFollowManager.setDeviceName(deviceId);
        WatchFollowManager.setDeviceCode(device.imei);

        // An item gets the arrow when its command is exactly LISTEN or ALARMCLOCK, or ends with
        // SILENCETIME, NAMED_CONTACTS, NAMED_SOS or FOLLOW. For example, "RESET" passes all six
        // negated tests, so hasMore becomes false; "FOLLOW" fails the last one, so hasMore becomes
        // true.
        for (int i = 0; i < cmdList.size(); i++) {
            CmdItem item = (CmdItem) cmdList.get(i);
            if (!(item.command.equals("LISTEN")) && !((item.command.equals("ALARMCLOCK"))) && !(item.command.endsWith("SILENCETIME")) && !(item.command.endsWith("NAMED_CONTACTS")
            ) && !(item.command.endsWith("NAMED_SOS")) && !(item.command.endsWith("FOLLOW"))) {
                item.hasMore = false;
            } else {
                item.hasMore = true;
            }
        }

        // Needed because the items were changed in place; without it the list keeps showing the
        // old arrows.
        adapter.notifyDataSetChanged();
    }

    final void onCmdListLoadFailed() {
        this.showCmdResult("获取指令列表失败");
    }

    /**
     * Empty body: this screen takes no further action through this hook.
     */
    @Override
    protected void onCommandFinished() {

    }

    @Override
    protected void onDestroy() {
        // Closes the progress display before the base class tears the screen down.
        this.dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relLeft:
            {
                this.finishSelf();
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes cmdList directly, which works because the adapter shows that same list
        // in the same order.
        CmdItem item = (CmdItem) cmdList.get(position);

        // Matching here is exact, unlike the suffix matching used for the arrow in
        // onCmdListLoaded.
        if (item.command.equals("LISTEN")) {
            // Each settings screen receives only the device id, under the "deviceid" extra.
            Intent intent = new Intent();
            intent.setClass(this, WatchMonitorNumberEditActivity.class);
            intent.putExtra("deviceid", this.deviceId);
            this.startActivity(intent);
        } else if (item.command.equals("ALARMCLOCK")) {
            Intent intent = new Intent();
            intent.setClass(this, WatchClockListActivity.class);
            intent.putExtra("deviceid", this.deviceId);
            this.startActivity(intent);
        } else if (item.command.equals("SILENCETIME")) {
            Intent intent = new Intent();
            intent.setClass(this, WatchSilenceTimeListActivity.class);
            intent.putExtra("deviceid", this.deviceId);
            this.startActivity(intent);
        } else if (item.command.equals("NAMED_CONTACTS")) {
            Intent intent = new Intent();
            intent.setClass(this, WatchMailListEditActivity.class);
            intent.putExtra("deviceid", this.deviceId);
            this.startActivity(intent);
        } else if (item.command.equals("NAMED_SOS")) {
            Intent intent = new Intent();
            intent.setClass(this, WatchSOSNumberListEditActivity.class);
            intent.putExtra("deviceid", this.deviceId);
            this.startActivity(intent);
        } else if (item.command.equals("FOLLOW")) {
            // FOLLOW needs Bluetooth low energy; on a phone without it, only a message dialog is
            // shown and nothing is started. This branch alone also passes the device's imei.
            if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                this.showDialog("该手机不支持蓝牙4.0\n无法使用蓝牙随行功能", null);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, WatchBlueToothEditActivity.class);
                intent.putExtra("deviceid", this.deviceId);
                intent.putExtra("imei", device.imei);
                this.startActivity(intent);
            }
        } else if (item.command.equals("SHUTDOWN")) {
            // For SHUTDOWN, RESET and QUIT, an item that needs a password goes through a password check first;
            // otherwise the user only confirms before sending.
            if (item.needPassword) {
                this.showCheckPwdDialog(item.command, null);
            } else {
                this.confirmAndSend(item.command, null, "确认关机?");
            }
        } else if (item.command.equals("RESET")) {
            if (item.needPassword) {
                this.showCheckPwdDialog(item.command, null);
            } else {
                this.confirmAndSend(item.command, null, "确认重启?");
            }
        } else if (item.command.equals("MODE,0") || item.command.equals("MODE,1")) {
            // Matching is exact, so "MODE,1,10" skips this branch and reaches its own duration
            // dialog further down.
            this.showSetTimeDialog(item.command);
        } else if (item.command.equals("ZC")) {
            this.showDurationDialog(item.command);
        } else if (item.command.equals("QUIT")) {
            if (item.needPassword) {
                this.showCheckPwdDialog(item.command, null);
            } else {
                this.confirmAndSend(item.command, null, "确认退出追车模式?");
            }
        } else if (item.command.equals("MODE,1,10")) {
            this.showDurationDialog(item.command);
        } else if (item.command.equals("MODE,2")) {
            this.showSetTimeDialogForDevice(item.command, "24");
        } else if (item.command.equals("CENTER,A")) {
            this.showCenterNumberDialog(item.command);
        } else {
            // Any command not listed above follows the same rule: password check when one is needed,
            // otherwise it is sent directly with a progress indicator.
            if (item.needPassword) {
                this.showCheckPwdDialog(item.command, null);
            } else {
                this.sendCommandWithProgress(item.command, null);
            }
        }
    }
}
