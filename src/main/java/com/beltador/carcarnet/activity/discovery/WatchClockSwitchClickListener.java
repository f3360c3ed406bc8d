/*
 * The position fixed at construction is written to selectedIndex before toggleSelectedClock runs,
 * so the toggle acts on this row; the activity is reached through the clicked view's context.
 */
package com.beltador.carcarnet.activity.discovery;

import android.view.View;

/**
 * Switch of one alarm row: makes that row the selected one, then toggles it. The row's views are
 * inflated with the list screen as context.
 */
class WatchClockSwitchClickListener implements View.OnClickListener {
	private final int position;

	WatchClockSwitchClickListener(WatchClockListActivity.ClockAdapter adapter, int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		WatchClockListActivity activity = (WatchClockListActivity) v.getContext();
		activity.selectedIndex = position;
		activity.toggleSelectedClock();
	}
}
