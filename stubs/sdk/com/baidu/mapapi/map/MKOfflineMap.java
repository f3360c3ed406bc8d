// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): offline-map packages. The city catalogue is the class-path
// file offline_cities.txt beside this class. Downloads run on the main looper at 512 KB per 250 ms, report each step
// to the listener as onGetOfflineMapState(0, cityID), and are kept in the app's files dir (offline_maps.txt), so they
// outlive the screen. One download store per process, as the map engine has; destroy() drops the instance's listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

	private static final int PAUSED = 3;
	private static final int FINISHED = 4;
	private static final int BYTES_PER_STEP = 512 * 1024;
	private static final long STEP_MILLIS = 250;

	private static final Map<Integer, MKOLSearchRecord> catalogue = new LinkedHashMap<Integer, MKOLSearchRecord>();
	private static final ArrayList<MKOLSearchRecord> topLevel = new ArrayList<MKOLSearchRecord>();
	private static final ArrayList<MKOLSearchRecord> hot = new ArrayList<MKOLSearchRecord>();
	/** cityID to {bytes downloaded, status}, in the order downloads began. */
	private static final Map<Integer, int[]> downloads = new LinkedHashMap<Integer, int[]>();
	private static File stateFile = null;
	private static MKOfflineMapListener listener = null;
	private static Handler handler = null;
	private static final Runnable step = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	private MKOfflineMapListener own = null;

	public boolean init(MapController controller, MKOfflineMapListener l) {
		readCatalogue();
		File file = new File(controller.getMapView().getContext().getFilesDir(), "offline_maps.txt");
		if (!file.equals(stateFile)) {
			if (handler != null) {
				handler.removeCallbacks(step);
			}
			handler = new Handler(Looper.getMainLooper());
			stateFile = file;
			readState();
		}
		listener = l;
		own = l;
		return true;
	}

	public void destroy() {
		if (listener == own) {
			listener = null;
		}
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return new ArrayList<MKOLSearchRecord>(hot);
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(topLevel);
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		int[] state = downloads.get(cityID);
		if (state == null) {
			return null;
		}
		MKOLSearchRecord record = catalogue.get(cityID);
		MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityID = cityID;
		element.cityName = record.cityName;
		element.ratio = (int) (state[0] * 100L / record.size);
		element.update = false;
		element.status = state[1];
		return element;
	}

	/** Null when no package was ever started. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (downloads.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
		for (int cityID : downloads.keySet()) {
			all.add(getUpdateInfo(cityID));
		}
		return all;
	}

	/** Starts or resumes a package of the catalogue; false for an unknown or finished one. */
	public boolean start(int cityID) {
		MKOLSearchRecord record = catalogue.get(cityID);
		if (record == null || record.size <= 0) {
			return false;
		}
		int[] state = downloads.get(cityID);
		if (state == null) {
			state = new int[] { 0, MKOLUpdateElement.DOWNLOADING };
			downloads.put(cityID, state);
		} else if (state[1] == FINISHED) {
			return false;
		}
		state[1] = MKOLUpdateElement.DOWNLOADING;
		writeState();
		handler.removeCallbacks(step);
		handler.postDelayed(step, STEP_MILLIS);
		return true;
	}

	public boolean pause(int cityID) {
		int[] state = downloads.get(cityID);
		if (state == null || state[1] != MKOLUpdateElement.DOWNLOADING) {
			return false;
		}
		state[1] = PAUSED;
		writeState();
		return true;
	}

	public boolean remove(int cityID) {
		if (downloads.remove(cityID) == null) {
			return false;
		}
		// Only the progress entry is dropped; there are no package files to delete, unlike the
		// Baidu SDK.
		writeState();
		return true;
	}

	private static void step() {
		ArrayList<Integer> moved = new ArrayList<Integer>();
		for (Map.Entry<Integer, int[]> entry : downloads.entrySet()) {
			int[] state = entry.getValue();
			if (state[1] == MKOLUpdateElement.DOWNLOADING) {
				int size = catalogue.get(entry.getKey()).size;
				// Progress is counted at a fixed rate and no data is fetched, whereas the Baidu
				// SDK downloads the package over the network.
				state[0] = Math.min(size, state[0] + BYTES_PER_STEP);
				if (state[0] == size) {
					state[1] = FINISHED;
				}
				moved.add(entry.getKey());
			}
		}
		writeState();
		for (int cityID : moved) {
			if (listener != null) {
				// Only type 0 is ever sent; the Baidu SDK also reports other event types, such as
				// new offline packages and version updates.
				listener.onGetOfflineMapState(0, cityID);
			}
		}
		for (int[] state : downloads.values()) {
			if (state[1] == MKOLUpdateElement.DOWNLOADING) {
				handler.removeCallbacks(step);
				handler.postDelayed(step, STEP_MILLIS);
				return;
			}
		}
	}

	private static void readCatalogue() {
		if (!catalogue.isEmpty()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				MKOfflineMap.class.getResourceAsStream("offline_cities.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = Integer.parseInt(f[0]);
				record.cityName = f[1];
				record.cityType = Integer.parseInt(f[2]);
				record.size = Integer.parseInt(f[3]);
				catalogue.put(record.cityID, record);
				MKOLSearchRecord parent = catalogue.get(Integer.parseInt(f[4]));
				if (parent != null) {
					parent.childCities.add(record);
					parent.size += record.size;
				} else {
					topLevel.add(record);
				}
				if ("1".equals(f[5])) {
					hot.add(record);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("offline city catalogue unreadable", e);
		}
	}

	/** A download that was running when the state was written starts paused. */
	private static void readState() {
		downloads.clear();
		if (!stateFile.exists()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new FileReader(stateFile))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split(" ");
				int status = Integer.parseInt(f[2]);
				downloads.put(Integer.parseInt(f[0]), new int[] { Integer.parseInt(f[1]),
						status == MKOLUpdateElement.DOWNLOADING ? PAUSED : status });
			}
		} catch (IOException e) {
			downloads.clear();
		}
	}

	private static void writeState() {
		try (Writer out = new FileWriter(stateFile)) {
			for (Map.Entry<Integer, int[]> entry : downloads.entrySet()) {
				// Only the progress numbers are written; no map data exists, unlike the Baidu SDK,
				// whose packages hold the map itself.
				out.write(entry.getKey() + " " + entry.getValue()[0] + " " + entry.getValue()[1] + "\n");
			}
		} catch (IOException e) {
			// The state stays in memory; it is only lost for a later process.
		}
	}
}
