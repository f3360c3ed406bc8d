/*
 * Cancelling the tracking screen's dialog, for example with the back key, dismisses it through the
 * activity and then finishes the screen.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 设备跟踪 无法查看位置对话框取消监听器实现
 */
class TrackActivityDialogCancelListener implements DialogInterface.OnCancelListener {
	final TrackActivity activity;

	TrackActivityDialogCancelListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog();
		activity.finishSelf();
	}
}
