package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.data.ClockInfo;
import com.beltador.carcarnet.thirdparty.timesetwidget.TimePickerWheel;
import com.beltador.carcarnet.widget.DateRepeatSet;

/**
 * 编辑手表闹钟页面
 */
public class WatchClockInfoEditActivity extends VVCmdBaseActivity {
    private TimePickerWheel timePicker;
    private DateRepeatSet repeatSet;

    private ClockInfo clockInfo = null;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_watchclockinfoedit);  
    }

    @Override
    protected void attachListeners() {
    }

    @Override
    protected void initExtraViews() {
        titleView.setText("编辑闹钟");

        // 0.5 * 50 = 25dp converted to pixels; for example, density 2.0 gives 50px.
        int itemHeight = (int) (0.5 * density * 50);

        // 时间格式为 时:分
        String[] timeParts = clockInfo.time.split(":");
        // For example, "07:30" gives hour 7 and minute 30. A time without a colon, or with
        // non-numeric parts, throws.
        int hour = Integer.valueOf(timeParts[0]).intValue();
        int minute = Integer.valueOf(timeParts[1]).intValue();

        timePicker = new TimePickerWheel(findViewById(R.id.ll_clocktime));
        timePicker.setup(hour, minute, R.id.wv_hour, R.id.wv_minute, itemHeight, 3);

        repeatSet = (DateRepeatSet) findViewById(R.id.daterepeat);
        repeatSet.setRepeatData(clockInfo.repeat);
    }

    @Override
    protected void onCommandFinished() {
        finishSelf();
    }

    public void readClockInfo() {
        Intent intent = getIntent();
        clockInfo = (ClockInfo) intent.getSerializableExtra("clockinfo");
        intent.removeExtra("clockinfo");
    }

    /**
     * Saving always sends open=1, so an edited alarm is switched on regardless of its previous
     * state.
     */
    public void saveClock() {
        clockInfo.repeat = repeatSet.getRepeatDataResult();
        clockInfo.time = timePicker.getTime();

        String cmdContent = "";
        try {
            cmdContent = "&time=" + clockInfo.time + "&repeat=" + clockInfo.repeat
                + "&open=" + String.valueOf(1) + "&id=" + clockInfo.id;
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
            case R.id.relRight: {
                saveClock();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // clockInfo must be set before initExtraViews, which dereferences it to fill the picker
        // and repeat days.
        readClockInfo();
        if (savedInstanceState != null) {
            clockInfo = (ClockInfo) savedInstanceState.getSerializable("clockinfo");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The extra was removed once read, so a recreated screen takes the alarm from here.
        outState.putSerializable("clockinfo", clockInfo);
    }
}
