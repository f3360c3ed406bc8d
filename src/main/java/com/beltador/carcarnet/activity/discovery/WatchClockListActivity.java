package com.beltador.carcarnet.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.data.ClockInfo;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 设置手表闹钟页面
 */
public class WatchClockListActivity extends VVCmdBaseActivity implements AdapterView.OnItemClickListener {

    private ClockAdapter clockAdapter;

    private ListView clockListView;

    ArrayList clockList = new ArrayList();

    /**
     * Row index used by toggleSelectedClock; it starts at the first row.
     */
    int selectedIndex = 0;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_watchclocklist);
    }

    @Override
    protected void attachListeners() {
        clockListView.setOnItemClickListener(this);
    }

    @Override
    protected void initExtraViews() {
        titleView.setText("设置闹钟");
        saveButton.setVisibility(View.GONE);

        clockListView = (ListView) findViewById(R.id.lv_clocklist);
        clockAdapter = new ClockAdapter(this, clockList);
        clockListView.setAdapter(clockAdapter);
    }

    /**
     * After a switch command finishes, the list is reloaded from the server to show the watch's
     * new state.
     */
    @Override
    protected void onCommandFinished() {
        requestClockList();
    }

    public void requestClockList() {
        String url = commandBuilder.getClockListUrl(deviceId);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, 
            new WatchClockListResponseListener(this), new WatchClockListErrorListener(this)));
    }

    /**
     * The adapter holds this same clockList object, so any change to clockList appears after this
     * refresh.
     */
    public void onClockListLoaded() {
        clockAdapter.notifyDataSetChanged();
    }

    public void onClockListLoadFailed() {
        showCmdResult("获取闹钟信息失败!");
    }

    /**
     * Time, repeat and id are resent unchanged, so only the switch flips. For example, open=true
     * sends &open=0. With an empty list, or an index past the end, get() throws.
     */
    public void toggleSelectedClock() {
        ClockInfo clockInfo = (ClockInfo) clockList.get(selectedIndex);
        boolean isOpen;
        isOpen = clockInfo.open;

        String cmdContent = "";
        try {
            // 发送与当前状态相反的开关值
            String open = String.valueOf(isOpen ? 0 : 1);
            cmdContent = "&time=" + clockInfo.time + "&repeat=" + clockInfo.repeat
                + "&open=" + open + "&id=" + clockInfo.id;
        } catch (Exception ex) {
        }
        sendCommandWithProgress("ALARMCLOCK", cmdContent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relLeft: {
                finishSelf();
                break;
            }
        }
    }

    /**
     * The whole ClockInfo is passed as a Serializable extra under "clockinfo", which is the key
     * the edit screen reads back.
     */
    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, WatchClockInfoEditActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("clockinfo", (Serializable) this.clockList.get(position));
        startActivity(intent);
    }

    /**
     * Reloads on every resume so alarms saved in the edit screen appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestClockList();
    }

    public class ClockAdapter extends BaseAdapter {
        private ArrayList clocks = null;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Keeps a reference to the caller's list, not a copy, so notifyDataSetChanged reflects
         * later edits to it.
         */
        public ClockAdapter(Context context, ArrayList clocks) {
            this.context = context;
            this.clocks = clocks;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return clocks.size();
        }

        @Override
        public Object getItem(int i) {
            return clocks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClockViewHolder holder = null;
            if (convertView == null) {
                holder = new ClockViewHolder();
                convertView = inflater.inflate(R.layout.listitem_watchclock, parent, false);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_watchclocktime);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_watchclockdate);
                holder.switchLayout = (RelativeLayout) convertView.findViewById(R.id.rel_watchclockswitch);
                holder.switchButton = (Button) convertView.findViewById(R.id.btn_watchclockswitch);
                convertView.setTag(holder);
            } else {
                holder = (ClockViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind, so a recycled row acts on its current
            // position, not the one it was first built for.
            holder.switchLayout.setOnClickListener(new WatchClockSwitchClickListener(this, position));
            holder.timeText.setText(((ClockInfo) clocks.get(position)).time);
            // clockList and clocks are the same list object here, so either gives the same row.
            holder.dateText.setText(TextUtil.formatWeekdays(((ClockInfo) 
                clockList.get(position)).repeat));
            if (((ClockInfo) clockList.get(position)).open) {
                holder.switchButton.setBackgroundResource(R.drawable.icon_devicehide);
            } else {
                holder.switchButton.setBackgroundResource(R.drawable.icon_devicenothide);
            }
            return convertView;
        }

        class ClockViewHolder {
            TextView timeText;
            TextView dateText;
            RelativeLayout switchLayout;
            Button switchButton;
        }
    }
}
