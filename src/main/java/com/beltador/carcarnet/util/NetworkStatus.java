/*
 * Holds the current and previous network connection states as public fields for a given context.
 */
package com.beltador.carcarnet.util;

import android.content.Context;
import android.net.NetworkInfo;

public class NetworkStatus {
	public NetworkInfo.State state = null;
	public NetworkInfo.State lastState = null;
	private Context context;
	
	public NetworkStatus(Context con){
		context = con;
	}
	
}
