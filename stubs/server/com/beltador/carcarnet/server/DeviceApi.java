/*
 * Part of the server stand-in: the device endpoints (the app's own server is not available here).
 * indexinfo (the device list), recentview (the last position of each device for the monitor map), both with the
 * devices the user owns or follows (a follower sees its remark as the name), deletemyobject,
 * adddevice (binds a device in stock, one that no user owns yet, by the code on it: its IMEI) and editdevice.
 * A device's state follows its latest position: 0 never located, 1 offline (no position for OFFLINE_S seconds),
 * 2 online and still, 3 online and moving.
 */
package com.beltador.carcarnet.server;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceApi {

	static final long OFFLINE_S = 600;

	static void register(final StandInServer server) throws IOException {
		final Store store = server.store;

		server.handle("device", "indexinfo", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			long now = now();
			JSONArray locations = new JSONArray();
			JSONArray targets = new JSONArray();
			for (Store.Device d : store.devicesOf(user)) {
				Store.Position p = Store.latest(store.positionsOf(d));
				int state = state(p, now);
				String name = Store.nameFor(d, user);
				targets.put(new JSONObject().put("id", d.id).put("name", name)
						.put("portrait", String.valueOf(d.icon)).put("target_type", 1).put("move", state));
				if (p != null) {
					locations.put(new JSONObject().put("id", d.id).put("course", p.course).put("speed", p.speed)
							.put("name", name).put("lng", p.lng).put("lat", p.lat).put("target_type", 1)
							.put("move", state).put("portrait", String.valueOf(d.icon)).put("location_status", 1));
				}
			}
			return StandInServer.ok().put("messagecount", AlarmApi.alarmsOf(server, user).size())
					.put("locations", locations).put("targets", targets);
		});

		server.handle("device", "recentview", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			JSONArray records = new JSONArray();
			for (Store.Device d : store.devicesOf(user)) {
				Store.Position p = Store.latest(store.positionsOf(d));
				if (p != null) {
					String name = Store.nameFor(d, user);
					records.put(new JSONObject().put("course", p.course).put("heart_time", p.time)
							.put("system_time", p.time).put("overspeed", 0).put("device_name", name)
							.put("speed", p.speed).put("gps_time", p.time).put("device_icon", d.icon)
							.put("lng", p.lng).put("device_id", d.id).put("lat", p.lat));
				}
			}
			return StandInServer.ok().put("server_time", now()).put("records", records);
		});

		// type 1: a device of the user's own
		server.handle("device", "deletemyobject", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			if (c.param("id") == null || c.param("type") == null) {
				return StandInServer.error(10005, "缺失必填参数");
			}
			if (!c.param("type").equals("1")) {
				return StandInServer.error(10004, "输入参数错误");
			}
			Store.Device d = device(store, c.param("id"));
			if (d == null) {
				return StandInServer.error(20012, "不存在的设备id");
			}
			if (d.ownerId != user.id) {
				return StandInServer.error(20010, "设备不属于你");
			}
			store.devices.remove(d.id);
			store.devicePositions.remove(d.id);
			return StandInServer.ok();
		});

		server.handle("device", "adddevice", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			String code = c.param("barcode");
			if (code == null || code.isEmpty()) {
				return StandInServer.error(10005, "缺失必填参数");
			}
			Store.Device d = store.deviceByImei(code);
			if (d == null) {
				return StandInServer.error(20005, "设备不存在");
			}
			if (d.ownerId != 0) {
				return StandInServer.error(20025, "设备已经被使用过了");
			}
			d.ownerId = user.id;
			return StandInServer.ok().put("record", new JSONObject().put("device_name", d.name)
					.put("device_icon", d.icon).put("device_type", String.valueOf(d.type)).put("device_id", d.id)
					.put("sim_card", d.sim));
		});

		server.handle("device", "editdevice", c -> {
			Store.User user = c.user();
			if (user == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			Store.Device d = device(store, c.param("deviceid"));
			if (d == null) {
				return StandInServer.error(20012, "不存在的设备id");
			}
			if (d.ownerId != user.id) {
				return StandInServer.error(20010, "设备不属于你");
			}
			if (c.param("device_name") == null || c.param("sim_card") == null || c.param("device_icon") == null) {
				return StandInServer.error(10005, "缺失必填参数");
			}
			d.name = c.param("device_name");
			d.sim = c.param("sim_card");
			d.icon = Integer.parseInt(c.param("device_icon"));
			return StandInServer.ok();
		});

		GeoApi.register(server);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static int state(Store.Position p, long now) {
		if (p == null) {
			return 0;
		}
		if (now - p.time > OFFLINE_S) {
			return 1;
		}
		return p.speed > 0 ? 3 : 2;
	}

	/** The device with this id, or null (also for a missing or malformed id). */
	static Store.Device device(Store store, String id) {
		try {
			return store.devices.get(Long.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
