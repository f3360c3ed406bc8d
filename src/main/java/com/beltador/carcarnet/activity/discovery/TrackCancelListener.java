/*
 * When a tracking dialog is cancelled, this closes it through the activity's dismissDialog and
 * leaves the screen open.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 设备跟踪 对话框取消监听事件实现
 */
class TrackCancelListener implements DialogInterface.OnCancelListener {
	final TrackActivity activity;

	TrackCancelListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog();
	}
}
