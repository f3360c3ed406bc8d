/*
 * TextWatcher whose only active hook is onTextChanged, which calls refreshDeviceList once per
 * edit; the before and after hooks do nothing, and the changed text itself is not passed along.
 */
package com.beltador.carcarnet.lanbingnew;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rebuilds the device rows whenever the search text changes.
 */
class SearchTextWatcher implements TextWatcher {

	final BeltadorDeviceListActivity activity;

	SearchTextWatcher(BeltadorDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.refreshDeviceList();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
