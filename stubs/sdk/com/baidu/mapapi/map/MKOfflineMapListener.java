// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): offline-map events; type 0 is download progress, state the city id.
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
