// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the download state of one offline-map package.
package com.baidu.mapapi.map;

public class MKOLUpdateElement {

	public static final int DOWNLOADING = 1;

	public int cityID;
	public String cityName;
	/** Percent downloaded. */
	public int ratio;
	/** A newer package exists (the catalogue has one version: always false). */
	public boolean update;
	public int status;
}
