/*
 * Part of the server stand-in: the alarm endpoints (the app's own server is not available here).
 * Alarms belong to a device and are seen by its owner: list (newest first, paged by start and count) and detail.
 * They come from the seed file, "alarms":[{"imei","type","lat","lng","speed","course","time" (Unix s)}], or are
 * reported for a device at one of its positions through report(), as the position endpoint does for an alarm it
 * receives.
 */
package com.beltador.carcarnet.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmApi {

	public static class Alarm {
		public long id, deviceId, gpsTime, receiveTime;
		public int type, speed, course;
		public double lat, lng;
	}

	private static final Map<StandInServer, AlarmApi> apis = Collections
			.synchronizedMap(new WeakHashMap<StandInServer, AlarmApi>());

	private final List<Alarm> alarms = new ArrayList<Alarm>();
	private long nextId = 50001;

	static void register(final StandInServer server) throws JSONException {
		final Store store = server.store;
		AlarmApi api = new AlarmApi();
		apis.put(server, api);
		JSONArray seeded = server.seed().optJSONArray("alarms");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject o = seeded.getJSONObject(i);
			Store.Position at = new Store.Position();
			at.lat = o.getDouble("lat");
			at.lng = o.getDouble("lng");
			at.speed = o.optInt("speed");
			at.course = o.optInt("course");
			at.time = o.optLong("time", DeviceApi.now());
			report(server, store.deviceByImei(o.getString("imei")), o.getInt("type"), at);
		}

		server.handle("alarm", "list", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			if (!String.valueOf(user.id).equals(c.param("customerid"))) {
				return StandInServer.error(10007, "没有权限");
			}
			int start = c.param("start") == null ? 0 : Integer.parseInt(c.param("start"));
			int count = c.param("count") == null ? 20 : Integer.parseInt(c.param("count"));
			List<Alarm> mine = alarmsOf(server, user);
			JSONArray records = new JSONArray();
			for (int i = start; i < mine.size() && i < start + count; i++) {
				Alarm a = mine.get(i);
				records.put(new JSONObject().put("alarm_type", a.type).put("alarmid", a.id).put("course", a.course)
						.put("device_name", store.devices.get(a.deviceId).name).put("deviceid", a.deviceId)
						.put("gps_status", "A").put("gpstime", a.gpsTime).put("lat", a.lat).put("lng", a.lng)
						.put("receive_time", a.receiveTime).put("speed", a.speed));
			}
			return StandInServer.ok().put("records", records);
		});

		server.handle("alarm", "detail", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			for (Alarm a : alarmsOf(server, user)) {
				if (String.valueOf(a.id).equals(c.param("alarmid"))) {
					return StandInServer.ok().put("record", new JSONObject().put("gps_time", a.gpsTime)
							.put("device_name", store.devices.get(a.deviceId).name).put("alarm_type", a.type)
							.put("lng", a.lng).put("lat", a.lat));
				}
			}
			return StandInServer.error(20022, "不存在的报警id");
		});
	}

	/** A device reports an alarm of this type at this position; the server receives it now. */
	public static Alarm report(StandInServer server, Store.Device device, int type, Store.Position at) {
		synchronized (server.store) {
			AlarmApi api = apis.get(server);
			Alarm a = new Alarm();
			a.id = api.nextId++;
			a.deviceId = device.id;
			a.type = type;
			a.lat = at.lat;
			a.lng = at.lng;
			a.speed = at.speed;
			a.course = at.course;
			a.gpsTime = at.time;
			a.receiveTime = DeviceApi.now();
			api.alarms.add(a);
			return a;
		}
	}

	/** The alarms of the user's devices, newest first. */
	static List<Alarm> alarmsOf(StandInServer server, Store.User user) {
		List<Alarm> mine = new ArrayList<Alarm>();
		for (Alarm a : apis.get(server).alarms) {
			Store.Device d = server.store.devices.get(a.deviceId);
			if (d != null && d.ownerId == user.id) {
				mine.add(a);
			}
		}
		Collections.sort(mine, (a, b) -> Long.compare(b.gpsTime, a.gpsTime));
		return mine;
	}
}
