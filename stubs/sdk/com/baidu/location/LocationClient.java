// Stand-in for the Baidu Location SDK (com.baidu.location): reports the device's last known fix from Android's
// LocationManager (GPS, only when the option opens it, and the network provider, in the option's priority order) to
// its listeners on the main looper: once on start(), then every scanSpan ms (when at least 1000) until stop().
// No fix, or no location permission, means no report.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			report();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	private void report() {
		if (!started) {
			return;
		}
		Location fix = lastFix();
		// No fix means no callback here, whereas the Baidu SDK still calls back with a failure
		// location type.
		if (fix == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(new BDLocation(fix));
		}
	}

	private Location lastFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			providers.add(option.priority == 1 ? 0 : 1, LocationManager.GPS_PROVIDER);
		}
		for (String provider : providers) {
			try {
				// Reads only cached fixes and never asks a provider for a fresh one, unlike the
				// Baidu SDK, which locates actively.
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					return fix;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// No permission or no such provider: try the next one.
			}
		}
		return null;
	}
}
