/*
 * Shows the command results for one device as a list and opens a detail screen for the tapped
 * entry. onCreate reads the device id, attaches CmdStatusAdapter to resultItems, and then sends
 * one GET request through addSessionRequest. The response and error listeners receive this
 * activity and lead to onFetchCmdResultsSuccess or onFetchCmdResultsFailed. Both dismiss the
 * progress dialog; success redraws the list and failure shows a toast.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.adapter.CmdStatusAdapter;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.CmdStatus;
import com.beltador.carcarnet.net.CookieJsonRequest;

import java.util.ArrayList;

/**
 * 指令结果列表界面
 */
public class CmdResultListActivity extends VVBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView cmdResultListView;
    private RelativeLayout leftButton;
    private TextView titleView;

    /**
     * The adapter and onItemClick share this raw list. refreshList only redraws this same object,
     * so results must be added to it rather than to a new list, and every entry must be a
     * CmdStatus for the cast in onItemClick to work.
     */
    ArrayList resultItems = new ArrayList();
    private CmdStatusAdapter resultAdapter = null;
    private long deviceId = 0;

    /**
     * 获取指令结果列表
     */
    private void fetchCmdResults() {
        showProgress("正在获取指令结果");
        // Always asks for one fixed window: the second and third arguments are passed as 0 and 20.
        // The device id comes from deviceId, which initList has already set.
        String url = commandBuilder.buildCmdResultsUrl(
                String.valueOf(deviceId), String.valueOf(0),
                String.valueOf(20));
        addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
                new CmdResultListResponseListener(this),
                new CmdResultListErrorListener(this)));
    }

    final void onFetchCmdResultsSuccess() {
        dismissProgress();
        refreshList();
    }

    /**
     * Only the dialog and a toast are affected; resultItems and the list on screen stay as they
     * were.
     */
    final void onFetchCmdResultsFailed() {
        dismissProgress();
        showToast("获取指令结果列表失败");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_cmdresultlist);
    }

    @Override
    protected void bindViews() {
        leftButton = (RelativeLayout) findViewById(R.id.relLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("指令结果查询");
        cmdResultListView = (ListView) findViewById(R.id.cmdresultlist);
    }

    @Override
    protected void initMapManager() {

    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(this);
        cmdResultListView.setOnItemClickListener(this);
    }

    @Override
    protected void initAdapters() {

    }

    @Override
    protected void initMenus() {

    }

    public void initList() {
        // If the extra is missing, deviceId becomes 0, and that 0 is sent as the device id.
        deviceId = this.getIntent().getLongExtra("deviceid", 0);
        // The adapter is built over resultItems itself, so later changes to that list show up
        // after notifyDataSetChanged.
        resultAdapter = new CmdStatusAdapter(this, resultItems);
        cmdResultListView.setAdapter(resultAdapter);
    }

    public void refreshList() {
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relLeft:
                finishSelf();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList must come first because it sets deviceId, which fetchCmdResults puts into the
        // URL.
        initList();
        fetchCmdResults();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index,
                            long id) {
        // The row position is used directly as an index into resultItems, so the adapter must show
        // the list in the same order.
        CmdStatus status = (CmdStatus) resultItems.get(index);
        Intent intent = new Intent(this, CmdResultDetailActivity.class);
        // The chosen CmdStatus is handed to CmdResultDetailActivity under the key cmdstatus.
        intent.putExtra("cmdstatus", status);
        startActivity(intent);
    }
}
