package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MKOLUpdateElement;

/**
 * Toggles one city's download between paused and running. The field named activity holds the
 * adapter.
 */
class OfflineDownloadClickListener
	implements android.view.View.OnClickListener
	{

	final OfflineActivity.LocalMapAdapter activity;
	private final MKOLUpdateElement element;
	private final Button button;

	OfflineDownloadClickListener(OfflineActivity.LocalMapAdapter localmapadapter1, MKOLUpdateElement mkolupdateelement1, Button button1)
	{
		activity = localmapadapter1;
		element = mkolupdateelement1;
		button = button1;
	}

	public void onClick(View view)
	{
		// downloadStates is keyed by the city ID string. With no entry the click does nothing.
		// "run" pauses the download and any other value resumes it, updating the button label and
		// the state together.
		if(activity.offlineActivity.downloadStates.get(String.valueOf(element.cityID)) != null)
			if(((String)activity.offlineActivity.downloadStates.get(String.valueOf(element.cityID))).equals("run"))
			{
				button.setText("\u5DF2\u6682\u505C");
				activity.offlineActivity.offlineMap.pause(element.cityID);
				activity.offlineActivity.setStatePaused(String.valueOf(element.cityID));
			} else
			{
				button.setText("\u4E0B\u8F7D\u4E2D");
				activity.offlineActivity.offlineMap.start(element.cityID);
				activity.offlineActivity.resumeDownload(String.valueOf(element.cityID));
			}
	}

}
