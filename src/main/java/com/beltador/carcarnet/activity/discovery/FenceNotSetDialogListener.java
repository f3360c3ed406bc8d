/*
 * Any button on the fence screen's dialog, whatever its which value, dismisses the dialog held in
 * the activity's dialog field rather than the one passed in.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 *
 * 关闭提示框
 *
 *
 */
class FenceNotSetDialogListener implements DialogInterface.OnClickListener {
    final ElectricFenceActivity activity;

    FenceNotSetDialogListener(ElectricFenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
    }
}
