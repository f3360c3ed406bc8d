/*
 * Holds a version string and the URL to download it from.
 */
package com.beltador.carcarnet.data;

public class VersionInfo {

	public String version;
	public String downloadUrl;

}
