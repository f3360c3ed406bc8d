package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.MKOLSearchRecord;

class OfflineItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

	final OfflineActivity activity;

	OfflineItemClickListener(OfflineActivity offlineactivity1)
	{
		activity = offlineactivity1;
	}

	/**
	 * Position i indexes hotCities directly. This starts the download, switches to the local list,
	 * and marks the city running.
	 */
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		MKOLSearchRecord mkolsearchrecord = (MKOLSearchRecord)activity.hotCities.get(i);
		activity.offlineMap.start(mkolsearchrecord.cityID);
		activity.clickLocalMapListButton(null);
		activity.setStateRunning((new StringBuilder(String.valueOf(mkolsearchrecord.cityID))).toString());
	}
}
