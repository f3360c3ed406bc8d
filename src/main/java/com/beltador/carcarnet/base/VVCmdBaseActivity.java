/*
 * Abstract base for screens that send a command to one device and show the outcome in a result
 * bar. sendCommand records the command type in cmdStatus and queues a cookie-carrying request; a
 * job id is then polled through queryCommandResult and retryQuery, once per second up to a cap,
 * and showCommandResult turns the final outcome into a message. The dialog helpers collect a
 * password, a time, a duration or a phone number and hand it, with the command type, to a
 * listener. Subclasses supply initExtraViews, attachListeners and onCommandFinished.
 */
package com.beltador.carcarnet.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.data.CmdStatus;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.thirdparty.timesetwidget.TimePickerWheel;
import com.beltador.carcarnet.util.Md5Utils;

public abstract class VVCmdBaseActivity extends VVBaseActivity implements
        View.OnClickListener {

    protected RelativeLayout leftLayout, rightLayout;
    protected TextView titleView;
    protected Button saveButton;
    protected RelativeLayout cmdResultLayout;
    protected TextView cmdResultView;
    /**
     * Holds the last command type sent and the message shown in the result bar.
     */
    protected CmdStatus cmdStatus = new CmdStatus();
    /**
     * Number of status retries for the current job; reset to 0 by checkCommandStatus.
     */
    protected int queryCount = 0;
    /**
     * Stays empty during the setup hooks of onCreate, because the id is read only after
     * super.onCreate returns.
     */
    protected String deviceId = "";
    private String pendingCmdType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the whole base setup chain first, so bindViews, initData and the other hooks see
        // deviceId as the empty initial value.
        super.onCreate(savedInstanceState);
        readDeviceId();
        // A saved id overrides the one read from the intent.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceid");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The extra was removed once read, so a recreated screen takes the id from here.
        outState.putString("deviceid", deviceId);
    }

    /**
     * Shows the stored message at once when the shared requestResult code is 20017; otherwise
     * starts polling the job's status from a fresh retry count.
     */
    void checkCommandStatus(final long jobId) {
        if (requestResult.code == 20017) {
            dismissProgress();
            showCmdResult(cmdStatus.message);
        } else {
            queryCount = 0;
            queryCommandResult(jobId);
        }
    }

    /**
     * Builds the result text from cmdStatus.command, which must be non-null; e.g. RELAY,1 with
     * succeeded true gives the RELAY,1 label followed by 成功.
     */
    private void showCommandResult(boolean succeeded) {
        String resultStr = succeeded ? "成功" : "失败";

        if (cmdStatus.command.equals("LISTEN")) {
            cmdStatus.message = "监听指令下发" + resultStr;
        } else if (cmdStatus.command.equals("BELL,ON")) {
            cmdStatus.message = "找手表指令下发" + resultStr;
        } else if (cmdStatus.command.equals("ALARMCLOCK")) {
            cmdStatus.message = "闹钟设置" + resultStr;
        } else if (cmdStatus.command.equals("SILENCETIME")) {
            cmdStatus.message = "免打扰时段设置" + resultStr;
        } else if (cmdStatus.command.equals("NAMED_CONTACTS")) {
            cmdStatus.message = "联系人设置" + resultStr;
        } else if (cmdStatus.command.equals("NAMED_SOS")) {
            cmdStatus.message = "SOS号码设置" + resultStr;
        } else if (cmdStatus.command.equals("SHUTDOWN")) {
            cmdStatus.message = "关机" + resultStr;
        } else if (cmdStatus.command.equals("FOLLOW")) {
            cmdStatus.message = "蓝牙防走散指令下发" + resultStr;
        } else if (cmdStatus.command.equals("RESET")) {
            cmdStatus.message = "重启" + resultStr;
        } else if (cmdStatus.command.equals("RELAY,1")) {
            cmdStatus.message = "断油电指令下发" + resultStr;
        } else if (cmdStatus.command.equals("RELAY,0")) {
            cmdStatus.message = "恢复油电指令下发" + resultStr;
        } else if (cmdStatus.command.equals("BT,1")) {
            cmdStatus.message = "打开蓝牙随行" + resultStr;
        } else if (cmdStatus.command.equals("BT,0")) {
            cmdStatus.message = "关闭蓝牙随行" + resultStr;
        } else if (cmdStatus.command.startsWith("MODE,0")
                || cmdStatus.command.startsWith("MODE,1")
                || cmdStatus.command.startsWith("ZC")
                || cmdStatus.command.equals("QUIT")
                || cmdStatus.command.equals("PARAM")
                || cmdStatus.command.equals("STATUS")) {
            // These commands keep the message already in cmdStatus, such as the one retryQuery
            // sets when polling gives up.
            cmdStatus.message = cmdStatus.message;
        } else {
            // Any other command gets a generic label plus the outcome word.
            cmdStatus.message = "指令下发" + resultStr;
        }
        showCmdResult(cmdStatus.message);

    }

    /**
     * Polls once with a 5000 ms initial timeout; both listeners are built with jobId so polling
     * can continue for the same job.
     */
    private void queryCommandResult(long jobId) {
        // 获取指令下发结果
        String queryCmdUrl = commandBuilder.buildCmdStatusUrl(String.valueOf(jobId));
        addRequestWithTimeout(new CookieJsonRequest(
                Request.Method.GET, queryCmdUrl, null,
                new CommandStatusResponseListener(this, jobId), new CommandStatusErrorListener(this, jobId)), 5000);
    }

    /**
     * cmdType is recorded before queueing so showCommandResult can label the outcome later; a
     * given password is passed on only as its MD5 hash.
     */
    final void sendCommand(String cmdType, String password,
                           String cmdParam) {
        this.cmdStatus.command = cmdType;
        String pwdMd5 = password != null ? Md5Utils.md5(password) : password;
        String cmdUrl = commandBuilder.buildCommand(deviceId, cmdType, pwdMd5,
                cmdParam);

        addSessionRequest(new CookieJsonRequest(
                Request.Method.GET, cmdUrl, null, new CommandResponseListener(this),
                new CommandErrorListener(this)));
    }

    /**
     * Allows 30 retries per job: with queryCount reset to 0 in checkCommandStatus, a job gets at
     * most 31 status requests before the failure message shows.
     */
    void retryQuery(long jobId) {
        if (queryCount >= 30) {
            dismissProgress();
            cmdStatus.message = "获取指令结果失败!";
            showCommandResult(false);
            return;
        }

        queryCount++;

        try {
            // Blocks the calling thread for one second between status requests.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
        }

        queryCommandResult(jobId);
    }

    /**
     * The extra is removed once read; a recreated screen takes the id from its saved state. If
     * it is missing, deviceId becomes null.
     */
    private void readDeviceId() {
        Intent i = getIntent();
        deviceId = i.getStringExtra("deviceid");
        i.removeExtra("deviceid");
    }

    /**
     * Failure path: progress closes and the failure text shows, but onCommandFinished is not
     * called.
     */
    void onCommandFailed() {
        dismissProgress();
        showCommandResult(false);
    }

    /**
     * Success path: the result text is shown before onCommandFinished runs.
     */
    void onCommandSuccess() {
        dismissProgress();
        showCommandResult(true);
        onCommandFinished();
    }

    /**
     * Nothing is sent until confirm is pressed; the cancel button gets no listener here, so
     * showConfirmDialog gives it one that only dismisses.
     */
    protected void confirmAndSend(String cmdType, String cmdParam,
                                  String title) {
        showConfirmDialog(title, null, "确认",
                new ConfirmCommandListener(this, cmdType, cmdParam), "取消", null,
                null);
    }

    /**
     * The result bar starts hidden, and initExtraViews runs last so subclasses find their own
     * views after the shared title-bar ones.
     */
    @Override
    protected void bindViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.relLeft);
        rightLayout = (RelativeLayout) findViewById(R.id.relRight);
        titleView = (TextView) findViewById(R.id.tvTitle);
        saveButton = (Button) findViewById(R.id.btnRight);
        saveButton.setText("保存");

        cmdResultLayout = (RelativeLayout) findViewById(R.id.rel_CmdResult);
        cmdResultLayout.setVisibility(View.GONE);
        cmdResultView = (TextView) findViewById(R.id.tv_CmdResult);

        initExtraViews();
    }

    /**
     * Clears the previous result first; no password is sent, so no MD5 is computed.
     */
    protected void sendCommandWithProgress(String cmdType, String cmdParam) {
        showCmdResult("");
        showProgress("正在发送指令");
        sendCommand(cmdType, null, cmdParam);
    }

    @Override
    protected void initMapManager() {
    }

    @Override
    protected void setListeners() {
        // Both title-bar areas go to this activity's onClick; attachListeners then adds the
        // subclass's own listeners.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        attachListeners();
    }

    /**
     * Null or empty text hides the bar instead of showing a blank one; the text is also stored in
     * cmdStatus.message.
     */
    protected void showCmdResult(String text) {
        cmdStatus.message = text;
        if (cmdStatus.message == null || cmdStatus.message.length() == 0) {
            cmdResultLayout.setVisibility(View.GONE);
        } else {
            cmdResultLayout.setVisibility(View.VISIBLE);
            cmdResultView.setText(cmdStatus.message);
        }
    }

    protected void showCheckPwdDialog(String cmdType, String param) {
        showCmdResult("");
        View view = getLayoutInflater().inflate(
                R.layout.popup_checkpwd, null);

        EditText passwordEdit = (EditText) view
                .findViewById(R.id.checkpwd_pwd);

        // The EditText itself goes to the listener, because nothing has been typed yet when the
        // dialog is built.
        showCustomDialog("验证密码", null, view, "确认",
                new PasswordCommandListener(this, passwordEdit, cmdType, param), "取消",
                new PasswordCancelListener(this), null);
    }

    protected abstract void attachListeners();

    @Override
    protected void initAdapters() {
    }

    protected void showSetTimeDialog(final String cmdType) {
        // Truncated 0.5 x density x 50: density 2.0 gives 50 px, density 1.5 gives 37 px.
        int padding = (int) (0.5 * density * 50);

        View view = getLayoutInflater().inflate(
                R.layout.popup_settime, null);

        View wheelContainer = view
                .findViewById(R.id.ll_clocktime);
        TimePickerWheel timeWheel = new TimePickerWheel(wheelContainer);

        timeWheel.setup(12, 0, R.id.wv_hour, R.id.wv_minute, padding,
                3);

        showCustomDialog("设置时间", null, view, "确认",
                new TimeSetCommandListener(this, timeWheel, cmdType), "取消",
                new TimeSetCancelListener(this), null);
    }

    /**
     * Same time dialog as showSetTimeDialog, but timeStr is handed to the confirm listener along
     * with the wheel.
     */
    protected void showSetTimeDialogForDevice(final String cmdType, final String timeStr) {
        int padding = (int) (0.5 * density * 50);

        View view = getLayoutInflater().inflate(
                R.layout.popup_settime, null);

        View wheelContainer = view
                .findViewById(R.id.ll_clocktime);
        TimePickerWheel timeWheel = new TimePickerWheel(wheelContainer);

        timeWheel.setup(12, 0, R.id.wv_hour, R.id.wv_minute, padding,
                3);

        showCustomDialog("设置时间", null, view, "确认",
                new TimeRangeCommandListener(this, timeWheel, cmdType, timeStr), "取消",
                new TimeRangeCancelListener(this), null);
    }

    protected abstract void initExtraViews();

    protected void showDurationDialog(String cmdType) {
        showCmdResult("");
        View view = getLayoutInflater().inflate(
                R.layout.popup_inputtext, null);

        final EditText editText = (EditText) view
                .findViewById(R.id.et_inputtext);
        TextView inputPrompt = (TextView) view
                .findViewById(R.id.tv_inputprompt);
        inputPrompt.setText("持续时间：");
        // Places the cursor after any text the layout already holds; unlike
        // showCenterNumberDialog, the field is not cleared first.
        editText.setSelection(editText.getText().toString().length());

        showCustomDialog("输入追车时长(单位：分钟)", null, view, "确认",
                new TrackDurationCommandListener(this, editText, cmdType), "取消",
                new TrackDurationCancelListener(this), null);
    }

    @Override
    protected void initMenus() {
    }

    protected void showCenterNumberDialog(String cmdType) {
        showCmdResult("");
        View view = getLayoutInflater().inflate(
                R.layout.popup_inputtext, null);

        final EditText editText = (EditText) view
                .findViewById(R.id.et_inputtext);
        TextView inputPrompt = (TextView) view
                .findViewById(R.id.tv_inputprompt);
        inputPrompt.setText("中心号码：");
        // Cleared so the cursor set below lands at position 0.
        editText.setText("");
        editText.setSelection(editText.getText().toString().length());

        showCustomDialog("设置中心号码", null, view, "确认",
                new PhoneCommandClickListener(this, editText, cmdType), "取消",
                new PhoneCancelListener(this), null);
    }

    protected abstract void onCommandFinished();

}
