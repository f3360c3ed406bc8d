/*
 * On cancel, closes the tracking dialog, clears the stored alertBuilder and then finishes the
 * tracking screen.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 设备跟踪 对话框取消监听事件实现
 */
class TrackDialogCancelListener implements DialogInterface.OnCancelListener {

	final TrackActivity activity;

	TrackDialogCancelListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog();
		activity.alertBuilder = null;
		activity.finishSelf();
	}
}
