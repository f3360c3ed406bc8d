/*
 * Each local-map row gets its own listener holding that row's element and button; a click reads
 * downloadStates, keyed by the city ID as a string, to decide which way to switch.
 */
package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MKOLUpdateElement;

/**
 * Toggles one city's download between paused and running.
 */
class OfflineDownloadClickListener
	implements android.view.View.OnClickListener
	{

	final OfflineActivity.LocalMapAdapter adapter;
	private final MKOLUpdateElement element;
	private final Button button;

	OfflineDownloadClickListener(OfflineActivity.LocalMapAdapter adapter, MKOLUpdateElement element, Button button)
	{
		this.adapter = adapter;
		this.element = element;
		this.button = button;
	}

	public void onClick(View view)
	{
		// A city with no entry in downloadStates is left alone; any state other than "run" is
		// treated as paused and the download is started again.
		if(adapter.offlineActivity.downloadStates.get(String.valueOf(element.cityID)) != null)
			if(((String)adapter.offlineActivity.downloadStates.get(String.valueOf(element.cityID))).equals("run"))
			{
				button.setText("\u5DF2\u6682\u505C");
				adapter.offlineActivity.offlineMap.pause(element.cityID);
				adapter.offlineActivity.setStatePaused(String.valueOf(element.cityID));
			} else
			{
				button.setText("\u4E0B\u8F7D\u4E2D");
				adapter.offlineActivity.offlineMap.start(element.cityID);
				adapter.offlineActivity.resumeDownload(String.valueOf(element.cityID));
			}
	}

}
