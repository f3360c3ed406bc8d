package com.beltador.carcarnet.activity.mine;

import android.view.View;

import com.baidu.mapapi.map.MKOLUpdateElement;

class OfflineDeleteClickListener implements android.view.View.OnClickListener
{

	private final MKOLUpdateElement element;
	final OfflineActivity.LocalMapAdapter activity;
	
	OfflineDeleteClickListener(OfflineActivity.LocalMapAdapter localmapadapter1, MKOLUpdateElement mkolupdateelement1){
		activity = localmapadapter1;
		element = mkolupdateelement1;
	}

	/**
	 * Removes the city's offline map, refreshes the update list, then drops its state entry.
	 */
	public void onClick(View view)
	{
		activity.offlineActivity.offlineMap.remove(element.cityID);
		activity.offlineActivity.refreshUpdateList();
		activity.offlineActivity.removeState((new StringBuilder(String.valueOf(element.cityID))).toString());
	}
}
