/*
 * Forwards a cancel of the dialog to the cancel listener on the builder, reading that field each
 * time a cancel happens.
 */
package com.beltador.carcarnet.widget;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener{
    final CustomDialog.Builder  builder;

    CancelListener(CustomDialog.Builder builder) {
		this.builder=builder;
    }


	@Override
	public void onCancel(DialogInterface dialog) {
		builder.cancelListener.onCancel(dialog);
	}

}
