/*
 * Bound to one offline-map element, a click removes that city's map, refreshes the update list,
 * then drops the city's download state, which is keyed by its ID as a string.
 */
package com.beltador.carcarnet.activity.mine;

import android.view.View;

import com.baidu.mapapi.map.MKOLUpdateElement;

class OfflineDeleteClickListener implements android.view.View.OnClickListener
{

	private final MKOLUpdateElement element;
	final OfflineActivity.LocalMapAdapter adapter;
	
	OfflineDeleteClickListener(OfflineActivity.LocalMapAdapter adapter, MKOLUpdateElement element){
		this.adapter = adapter;
		this.element = element;
	}

	public void onClick(View view)
	{
		adapter.offlineActivity.offlineMap.remove(element.cityID);
		adapter.offlineActivity.refreshUpdateList();
		adapter.offlineActivity.removeState(String.valueOf(element.cityID));
	}
}
