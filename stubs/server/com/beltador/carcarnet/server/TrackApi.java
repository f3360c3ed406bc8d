/*
 * Part of the server stand-in: the track endpoints. Live tracking (trackinit, track) answers with a device's latest
 * stored position, to its owner and its followers; history pages come from its stored positions, and each device may
 * have one circular fence.
 */
package com.beltador.carcarnet.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TrackApi {

	/** At most this many points go in one history page. */
	static final int PAGE_SIZE = 1000;

	static void register(StandInServer server) {
		final Store store = server.store;
		final Map<Long, Store.Fence> fences = store.fences;
		final int[] nextFenceId = { 1 };

		server.handle("device", "trackinit", c -> {
			Store.Device d = tracked(store, c);
			if (d == null) {
				return refusal(store, c);
			}
			JSONObject record = position(store, d);
			record.put("device_type", String.valueOf(d.type));
			record.put("ismydevice", d.ownerId == c.user().id);
			record.put("device_name", Store.nameFor(d, c.user()));
			record.put("device_icon", d.icon);
			record.put("sim_card", d.sim);
			return StandInServer.ok().put("record", record);
		});

		server.handle("device", "track", c -> {
			Store.Device d = tracked(store, c);
			if (d == null) {
				return refusal(store, c);
			}
			return StandInServer.ok().put("record", position(store, d));
		});

		// Points with begin_time <= time <= end_time, oldest first, PAGE_SIZE at most. The app asks for the next page
		// from the time of point #1000, which comes again as the first point of that page.
		server.handle("device", "history", c -> {
			Store.Device d = device(store, c);
			if (d == null) {
				return refusal(store, c).put("record", "");
			}
			long begin = Long.parseLong(c.param("begin_time"));
			long end = Long.parseLong(c.param("end_time"));
			List<Store.Position> track = new ArrayList<Store.Position>(store.positionsOf(d));
			Collections.sort(track, (a, b) -> Long.compare(a.time, b.time));
			StringBuilder record = new StringBuilder();
			int count = 0;
			for (Store.Position p : track) {
				if (p.time < begin || p.time > end) {
					continue;
				}
				if (count == PAGE_SIZE) {
					break;
				}
				if (count > 0) {
					record.append(';');
				}
				record.append(p.lng).append(',').append(p.lat).append(',').append(p.time).append(',').append(p.speed)
						.append(',').append(p.course);
				count++;
			}
			if (count == 0) {
				return StandInServer.error(20023, "no data").put("record", "");
			}
			return StandInServer.ok().put("record", record.toString());
		});

		server.handle("efence", "query", c -> {
			Store.Device d = device(store, c);
			if (d == null) {
				return refusal(store, c);
			}
			Store.Fence f = fences.get(d.id);
			if (f == null) {
				return StandInServer.ok();
			}
			JSONObject record = new JSONObject();
			record.put("efence_id", f.id);
			record.put("is_open", f.open);
			record.put("alarm_type", f.alarmType);
			record.put("shape_param", f.lng + "," + f.lat + "," + f.radius);
			return StandInServer.ok().put("record", record);
		});

		// Saving sets the centre, radius and alarm type and switches the fence on.
		server.handle("efence", "edit", c -> {
			Store.Device d = device(store, c);
			if (d == null) {
				return refusal(store, c);
			}
			String[] shape = String.valueOf(c.param("shape_param")).split(",");
			Store.Fence f = new Store.Fence();
			try {
				f.lng = Double.parseDouble(shape[0]);
				f.lat = Double.parseDouble(shape[1]);
				f.radius = Double.parseDouble(shape[2]);
				f.alarmType = Integer.parseInt(c.param("alarm_type"));
			} catch (RuntimeException e) {
				return StandInServer.error(20021, "bad fence parameters");
			}
			Store.Fence old = fences.get(d.id);
			f.id = old != null ? old.id : nextFenceId[0]++;
			f.deviceId = d.id;
			f.open = 1;
			fences.put(d.id, f);
			return StandInServer.ok().put("efence_id", f.id);
		});

		// The app sends only the fence id: the fence is switched to its other state.
		server.handle("efence", "switch", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "not logged in");
			}
			for (Store.Fence f : fences.values()) {
				if (String.valueOf(f.id).equals(c.param("efence_id"))) {
					if (store.devices.get(f.deviceId).ownerId != user.id) {
						return StandInServer.error(20010, "not your device");
					}
					f.open = 1 - f.open;
					return StandInServer.ok();
				}
			}
			return StandInServer.error(20020, "no such fence");
		});
	}

	/** The caller's own device named by "deviceid", or null. */
	private static Store.Device device(Store store, StandInServer.Call c) {
		Store.User user = c.user();
		Store.Device d = deviceOf(store, c);
		return user != null && d != null && d.ownerId == user.id ? d : null;
	}

	/** The device named by "deviceid" that the caller owns or follows, or null. */
	private static Store.Device tracked(Store store, StandInServer.Call c) {
		Store.User user = c.user();
		Store.Device d = deviceOf(store, c);
		return user != null && d != null && store.devicesOf(user).contains(d) ? d : null;
	}

	private static Store.Device deviceOf(Store store, StandInServer.Call c) {
		try {
			return store.devices.get(Long.valueOf(c.param("deviceid")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Why device() gave null: no session, no such device, or someone else's. */
	private static JSONObject refusal(Store store, StandInServer.Call c) {
		if (c.user() == null) {
			return StandInServer.error(10003, "not logged in");
		}
		if (deviceOf(store, c) == null) {
			return StandInServer.error(20005, "no such device");
		}
		return StandInServer.error(20010, "not your device");
	}

	/**
	 * The latest position as the live track reads it. The device's last report counts as its gps, heart and
	 * system time; server_time is now. A device that never reported has speed -9 and no coordinates.
	 */
	private static JSONObject position(Store store, Store.Device d) throws JSONException {
		Store.Position p = Store.latest(store.positionsOf(d));
		JSONObject record = new JSONObject();
		record.put("lng", p != null ? p.lng : 0.0);
		record.put("lat", p != null ? p.lat : 0.0);
		record.put("speed", p != null ? p.speed : -9);
		record.put("course", p != null ? p.course : 0);
		record.put("gps_time", p != null ? p.time : 0);
		record.put("heart_time", p != null ? p.time : 0);
		record.put("system_time", p != null ? p.time : 0);
		record.put("server_time", System.currentTimeMillis() / 1000);
		return record;
	}
}
