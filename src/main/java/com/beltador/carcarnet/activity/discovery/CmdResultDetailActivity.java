/*
 * Shows the details of one sent command taken from the "cmdstatus" intent extra: its command text,
 * status label, send date and the device's reply, with a placeholder when the reply is empty. The
 * base-class hooks for the map manager, adapters and menus are left empty.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.common.TimeHelper;
import com.beltador.carcarnet.data.CmdStatus;
import com.beltador.carcarnet.data.CmdStatusUtil;

/**
 * <p/>
 * 显示指令的执行结果
 *
 */
public class CmdResultDetailActivity extends VVBaseActivity
        implements View.OnClickListener {

    private TextView cmdNameView;
    private TextView cmdStatusView;
    private TextView sendTimeView;
    private TextView responseView;

    private TextView titleView;
    private RelativeLayout leftLayout;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_cmdresultdetail);
    }

    @Override
    protected void bindViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.relLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("指令详情");

        cmdNameView = (TextView) findViewById(R.id.tv_cmdname);
        cmdStatusView = (TextView) findViewById(R.id.tv_cmdstatus);
        sendTimeView = (TextView) findViewById(R.id.tv_cmdsendtime);
        responseView = (TextView) findViewById(R.id.tv_cmdresponse);
    }

    @Override
    protected void initMapManager() {

    }

    @Override
    protected void setListeners() {
        leftLayout.setOnClickListener(this);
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
        showCmdDetail();
    }

    /**
     * Reads the extra anew on each call and fills all four text views; nothing is kept in fields.
     */
    public void showCmdDetail() {
        Intent intent = getIntent();
        // The "cmdstatus" extra is required, and its response must be non-null, or this
        // throws.
        CmdStatus cmdStatus = (CmdStatus) intent.getSerializableExtra("cmdstatus");
        cmdNameView.setText(cmdStatus.command);
        cmdStatusView.setText(CmdStatusUtil.getStatusText(cmdStatus.status));
        TimeHelper timeHelper = new TimeHelper();
        // sendTime is taken as seconds and shown in the date-label form, whereas the alarm popup
        // uses getFormattedTime.
        timeHelper.setTimeSeconds(cmdStatus.sendTime);
        sendTimeView.setText(timeHelper.getDateLabel());
        // An empty response means the device has not replied yet, so the placeholder is shown
        // instead.
        if (cmdStatus.response.length() > 0) {
            responseView.setText(cmdStatus.response);
        } else {
            responseView.setText("设备尚未反馈");
        }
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
}
