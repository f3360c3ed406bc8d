/*
 * Edits one do-not-disturb period with two time wheels and returns the chosen begin and end times
 * to the caller. The times arrive as begin_time and end_time extras, which are read before the
 * base onCreate; after recreation they are taken from the saved state instead. confirmTimes reads
 * both wheels and sets result code 333 with a silence flag, while the back action finishes with no
 * result.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.thirdparty.timesetwidget.TimePickerWheel;

/**
 * 具体时间段设置
 */
public class WatchSlienceTimeInfoEditActivity extends VVCmdBaseActivity {

	/** 开始时间选择控件 */
	private TimePickerWheel firstTimePicker;
	/** 结束时间选择控件 */
	private TimePickerWheel secondTimePicker;
	private String beginTime;
	private String endTime;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_watchsliencetimeedit);
	}

	@Override
	protected void attachListeners() {
	}

	@Override
	protected void initExtraViews() {
		titleView.setText("\u8bbe\u7f6e\u514d\u6253\u6270\u65f6\u95f4\u6bb5");
		saveButton.setText("\u786e\u5b9a");

		// 计算WheelView控件的高度
		int itemCount = 3;
		int hourWheelId = R.id.wv_firsthour;
		int minuteWheelId = R.id.wv_firstminute;
		// For example, with density at 2, 0.5 * 2 * 50 = 50 pixels per wheel item.
		int itemHeight = (int) (0.5 * density * 50);
		// Each time must be "hours:minutes" with digits on both sides. "22:30" gives 22 and 30,
		// while a null string or a non-numeric part throws here.
		String[] timeParts = beginTime.split(":");
		int beginHours = Integer.valueOf(timeParts[0]).intValue();
		int beginMinutes = Integer.valueOf(timeParts[1]).intValue();
		timeParts = endTime.split(":");
		int endHours = Integer.valueOf(timeParts[0]).intValue();
		int endMinutes = Integer.valueOf(timeParts[1]).intValue();

		View pickerView = findViewById(R.id.ll_firstsilencetime);
		firstTimePicker = new TimePickerWheel(pickerView);
		firstTimePicker.setup(beginHours, beginMinutes, hourWheelId, minuteWheelId, itemHeight,
				itemCount);

		hourWheelId = R.id.wv_secondhour;
		minuteWheelId = R.id.wv_secondminute;
		pickerView = findViewById(R.id.ll_secondsilencetime);
		secondTimePicker = new TimePickerWheel(pickerView);
		secondTimePicker.setup(endHours, endMinutes, hourWheelId,
				minuteWheelId, itemHeight, itemCount);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate because initExtraViews splits these strings. When saved state
		// is present, its values override the ones from the Intent.
		readTimes();
		if (savedInstanceState != null) {
			beginTime = savedInstanceState.getString("begin_time");
			endTime = savedInstanceState.getString("end_time");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The extras were removed once read, so a recreated screen takes the times from here.
		outState.putString("begin_time", beginTime);
		outState.putString("end_time", endTime);
	}

	@Override
	protected void onCommandFinished() {

	}

	public void readTimes() {
		Intent intent = getIntent();
		beginTime = intent.getStringExtra("begin_time");
		endTime = intent.getStringExtra("end_time");
		intent.removeExtra("begin_time");
		intent.removeExtra("end_time");
	}

	/**
	 * 确定选择
	 */
	public void confirmTimes() {
		beginTime = firstTimePicker.getTime();
		endTime = secondTimePicker.getTime();
		// 返回上一页
		Intent intent = new Intent();
		intent.putExtra("silence", true);
		intent.putExtra("begin_time", beginTime);
		intent.putExtra("end_time", endTime);
		// Code 333 and the silence flag are what WatchSilenceTimeListActivity checks before
		// writing these times into the tapped period.
		setResult(333, intent);
		finishSelf();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.relRight:
			confirmTimes();
			break;
		default:
			break;
		}
	}
}
