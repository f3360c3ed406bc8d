/*
 * Ignores which button was pressed and the dialog it is given; closing goes through the activity's
 * dismissDialog.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.content.DialogInterface;

/**
 * 位置导航 提示对话框按钮：只关闭对话框
 */
class NaviCancelListener implements DialogInterface.OnClickListener {

    final VVRecvLocationActivity activity;

    NaviCancelListener(VVRecvLocationActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
    }
}
