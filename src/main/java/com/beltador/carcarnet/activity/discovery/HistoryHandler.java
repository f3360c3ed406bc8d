/*
 * Runs the history screen's steps by message code: 1001 ends a query with no usable result, 1002
 * starts playback, 1003 exits, 1004 starts loading on a new thread, and 1005 refreshes the stop
 * overlay and advances playback. Each case first removes pending messages with its own code from
 * the activity's handler, so queued duplicates do not run again. The handler reads and writes
 * shared activity state such as resultStatus, resultDialog and totalMileage.
 */
package com.beltador.carcarnet.activity.discovery;

import android.os.Handler;
import android.os.Message;

import com.beltador.carcarnet.widget.CustomDialog;
import com.beltador.carcarnet.widget.ToastUtils;

/**
 * 历史数据 消息处理器实现
 */
class HistoryHandler extends Handler {

	final HistoryActivity activity;

	HistoryHandler(HistoryActivity owner) {
		activity = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			activity.handler.removeMessages(1001);
			activity.disableControls();
			activity.releaseWakeLock();
			activity.hideLoading();
			// Code 30001 takes the toast branch. Any other code shows a dialog whose single button
			// only closes it.
			if (30001 == activity.resultStatus.code) {
				// 网络请求超时
				ToastUtils.show(activity, "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6,\u67e5\u8be2\u5386\u53f2\u8f68\u8ff9\u5931\u8d25!");
			} else {
				activity.resultDialogBuilder = new CustomDialog.Builder(activity);
				activity.resultDialogBuilder.setTitle("\u8be5\u65f6\u6bb5\u65e0\u5386\u53f2\u8bb0\u5f55\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u65f6\u6bb5!");
				activity.resultDialogBuilder.setPositiveButton("\u786e\u5b9a",
						new HistoryNoRecordDialogListener(this));
				activity.resultDialog = activity.resultDialogBuilder
						.create();
				activity.resultDialog.show();
			}
			break;
		case 1002:
			activity.handler.removeMessages(1002);
			activity.enableControls();
			activity.acquireWakeLock();
			activity.hideLoading();
			// Mileage starts again at 0.0 for each playback that begins here.
			activity.totalMileage = 0.0;
			activity.onPlaybackReady();
			activity.advancePlayback();
			activity.updateSeekBar();
			break;
		case 1003:
			activity.handler.removeMessages(1003);
			activity.exit();
			break;
		case 1004:
			activity.handler.removeMessages(1004);
			activity.acquireWakeLock();
			activity.hideLoading();
			// LoadHistoryTask is an inner class of the activity, so it is built on that instance.
			// It runs on a new thread rather than on this handler's thread.
			new Thread(activity.new LoadHistoryTask()).start();
			break;
		case 1005:
			activity.handler.removeMessages(1005);
			activity.updateStopOverlay();
			activity.advancePlayback();
			activity.updateSeekBar();
			break;
		}
	}
}
