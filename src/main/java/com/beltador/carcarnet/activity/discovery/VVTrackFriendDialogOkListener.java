/*
 * Any button on the friend position error dialog dismisses it, sets alertBuilder to null, then
 * finishes the screen, matching what cancelling the dialog does.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 好友位置 错误对话框确定按钮：关闭对话框并退出页面
 */
class VVTrackFriendDialogOkListener implements DialogInterface.OnClickListener {

	final VVTrackFriendActivity activity;

	VVTrackFriendDialogOkListener(VVTrackFriendActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
		activity.alertBuilder = null;
		activity.finishSelf();
	}
}
