/*
 * Result of a head image upload, carrying only the returned URL.
 */
package com.beltador.carcarnet.data;

public class UploadHeadResult {

	public String url;

}
