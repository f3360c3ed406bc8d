/*
 * Cancelling the friend position error dialog dismisses it, sets the activity's alertBuilder to
 * null, then finishes the screen; the OK handler runs the same three steps.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 好友位置 错误对话框取消：关闭对话框并退出页面
 */
class VVTrackFriendDialogCancelListener implements DialogInterface.OnCancelListener {

	final VVTrackFriendActivity activity;

	VVTrackFriendDialogCancelListener(VVTrackFriendActivity owner) {
		activity = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog();
		activity.alertBuilder = null;
		activity.finishSelf();
	}
}
