// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map engine's manager, created once per process.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private boolean initialised = false;
	private boolean running = false;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Starts the engine; the listener (may be null) has nothing to hear from a local renderer. */
	public boolean init(MKGeneralListener listener) {
		initialised = context != null;
		running = initialised;
		return initialised;
	}

	public boolean start() {
		running = initialised;
		return running;
	}

	public boolean stop() {
		running = false;
		return true;
	}

	public void destroy() {
		running = false;
		initialised = false;
	}
}
