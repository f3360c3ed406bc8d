package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.MKOLSearchRecord;

class OfflineItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

	final OfflineActivity activity;

	OfflineItemClickListener(OfflineActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The position indexes hotCities directly. This starts the download, switches to the local list,
	 * and marks the city running.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		MKOLSearchRecord record = (MKOLSearchRecord)activity.hotCities.get(position);
		activity.offlineMap.start(record.cityID);
		activity.clickLocalMapListButton(null);
		activity.setStateRunning(String.valueOf(record.cityID));
	}
}
