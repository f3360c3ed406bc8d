/*
 * Part of the server stand-in: the users, devices and positions it keeps in memory, shared by every area's endpoints.
 * Seed file (optional), JSON: {"users":[{"username","password" (plain),"name","phone","email"}],
 *   "devices":[{"owner" (user name; without one the device is in stock, for a user to add by its code),"name","imei",
 *   "sim","type","icon","followers" (user names: they see the device in their list, map and tracking)}],
 *   "positions":[{"imei" or "username","lat","lng","speed","course","time" (Unix s)}]}
 */
package com.beltador.carcarnet.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	public static class User {
		public long id;
		public String username, passwd, name = "", phone = "", email = "", portrait = "", token;
		public int hidden;
	}

	public static class Device {
		public long id, ownerId;
		public String name = "", imei = "", sim = "", vv = "";
		public int type = 1, icon = 1, needVerify, hidden;
		/** Each follower's user id, with the remark the follower gave the device ("" for none). */
		public final Map<Long, String> followers = new LinkedHashMap<Long, String>();
	}

	public static class Fence {
		public int id;
		public long deviceId;
		public double lng, lat, radius;
		public int alarmType, open;
	}

	public static class Position {
		public double lat, lng;
		public int speed, course;
		public long time;
	}

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
	/** Positions per device id, oldest first. */
	public final Map<Long, List<Position>> devicePositions = new LinkedHashMap<Long, List<Position>>();
	/** Positions per user id (the phone's own uploads), oldest first. */
	public final Map<Long, List<Position>> userPositions = new LinkedHashMap<Long, List<Position>>();
	/** Each device's electric fence, if it has one. */
	public final Map<Long, Fence> fences = new LinkedHashMap<Long, Fence>();
	private long nextId = 10001;

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized User addUser(String username, String plainPassword) {
		User user = new User();
		user.id = nextId++;
		user.username = username;
		user.passwd = md5(plainPassword);
		user.name = username;
		user.token = UUID.randomUUID().toString().replace("-", "");
		users.put(user.id, user);
		return user;
	}

	public synchronized Device addDevice(User owner, String name, String imei) {
		Device device = new Device();
		device.id = nextId++;
		device.ownerId = owner == null ? 0 : owner.id;
		device.name = name;
		device.imei = imei;
		device.vv = String.valueOf(device.id);
		devices.put(device.id, device);
		return device;
	}

	public synchronized void follow(Device device, User user) {
		device.followers.put(user.id, "");
	}

	public synchronized Position addPosition(List<Position> track, double lat, double lng, int speed, int course, long time) {
		Position p = new Position();
		p.lat = lat;
		p.lng = lng;
		p.speed = speed;
		p.course = course;
		p.time = time;
		track.add(p);
		return p;
	}

	public List<Position> positionsOf(Device device) {
		List<Position> track = devicePositions.get(device.id);
		if (track == null) {
			track = new ArrayList<Position>();
			devicePositions.put(device.id, track);
		}
		return track;
	}

	public List<Position> positionsOf(User user) {
		List<Position> track = userPositions.get(user.id);
		if (track == null) {
			track = new ArrayList<Position>();
			userPositions.put(user.id, track);
		}
		return track;
	}

	/** The latest position, or null. */
	public static Position latest(List<Position> track) {
		return track.isEmpty() ? null : track.get(track.size() - 1);
	}

	public User userByName(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username) || u.phone.equals(username)) return u;
		}
		return null;
	}

	public User userByToken(String token) {
		for (User u : users.values()) {
			if (u.token.equals(token)) return u;
		}
		return null;
	}

	public Device deviceByImei(String imei) {
		for (Device d : devices.values()) {
			if (d.imei.equals(imei)) return d;
		}
		return null;
	}

	/** The devices the user owns or follows. */
	public List<Device> devicesOf(User user) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices.values()) {
			if (d.ownerId == user.id || d.followers.containsKey(user.id)) list.add(d);
		}
		return list;
	}

	/** The device's name as the user sees it: a follower's remark when there is one, else the device's name. */
	public static String nameFor(Device d, User user) {
		String mark = d.followers.get(user.id);
		return mark == null || mark.isEmpty() ? d.name : mark;
	}

	void load(JSONObject seed) throws JSONException {
		JSONArray list = seed.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			User u = addUser(o.getString("username"), o.getString("password"));
			u.name = o.optString("name", u.username);
			u.phone = o.optString("phone", "");
			u.email = o.optString("email", "");
		}
		list = seed.optJSONArray("devices");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Device d = addDevice(o.has("owner") ? userByName(o.getString("owner")) : null, o.getString("name"),
					o.getString("imei"));
			d.sim = o.optString("sim", "");
			d.type = o.optInt("type", d.type);
			d.icon = o.optInt("icon", d.icon);
			JSONArray followers = o.optJSONArray("followers");
			for (int j = 0; followers != null && j < followers.length(); j++) {
				follow(d, userByName(followers.getString(j)));
			}
		}
		list = seed.optJSONArray("positions");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			List<Position> track = o.has("imei") ? positionsOf(deviceByImei(o.getString("imei")))
					: positionsOf(userByName(o.getString("username")));
			addPosition(track, o.getDouble("lat"), o.getDouble("lng"), o.optInt("speed"), o.optInt("course"),
					o.optLong("time", System.currentTimeMillis() / 1000));
		}
	}
}
