/*
 * Click listener that closes the owning activity's current alert through dismissDialog, whichever
 * button was pressed.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;

class DismissButtonListener implements DialogInterface.OnClickListener {
	final VVBaseActivity activity;
	DismissButtonListener(VVBaseActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
