/*
 * Cancel listener that has the owning activity close and forget its current alert through
 * dismissDialog.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
	final VVBaseActivity activity;
	DismissCancelListener(VVBaseActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog();
	}
}
