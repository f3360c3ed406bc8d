package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 设备跟踪 无法跟踪对话框确定监听器实现
 */
class TrackActivityRetryDialogListener implements DialogInterface.OnClickListener {
	final TrackActivity activity;

	TrackActivityRetryDialogListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.dismissDialog();
		activity.finishSelf();
	}
}
