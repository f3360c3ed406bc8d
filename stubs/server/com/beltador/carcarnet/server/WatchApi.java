/*
 * Part of the server stand-in (stands in for the app's server): the watch settings that commands carry,
 * kept per device: alarm clocks, quiet times, SOS numbers, contacts and the monitor number. A watch starts
 * with three alarms and two quiet periods, all off, and no numbers. Sending ALARMCLOCK, SILENCETIME,
 * NAMED_SOS, NAMED_CONTACTS or LISTEN (command/send) updates them; the lists are read back here.
 */
package com.beltador.carcarnet.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchApi {

	public static class Clock {
		public long id;
		public String time, repeat;
		public boolean open;
	}

	public static class Watch {
		public final List<Clock> clocks = new ArrayList<Clock>();
		public boolean silenceOpen;
		public String silenceRepeat = "0111110";
		public JSONArray silencePeriods = new JSONArray();
		public JSONArray sos = new JSONArray();
		public JSONArray contacts = new JSONArray();
		public String monitorPhone = "";
	}

	private static final Map<Store, Map<Long, Watch>> watches = new WeakHashMap<Store, Map<Long, Watch>>();

	static void register(StandInServer server) {
		final Store store = server.store;
		server.handle("command", "alarmclock", c -> {
			Watch w = watchOf(store, c);
			if (w == null) return StandInServer.error(20005, "设备不存在");
			JSONArray records = new JSONArray();
			for (Clock clock : w.clocks) {
				records.put(new JSONObject().put("open", clock.open).put("time", clock.time).put("id", clock.id)
						.put("repeat", clock.repeat));
			}
			return StandInServer.ok().put("records", records);
		});
		server.handle("command", "silencetime", c -> {
			Watch w = watchOf(store, c);
			if (w == null) return StandInServer.error(20005, "设备不存在");
			return StandInServer.ok().put("open", w.silenceOpen).put("repeat", w.silenceRepeat)
					.put("records", w.silencePeriods);
		});
		server.handle("command", "sos", c -> {
			Watch w = watchOf(store, c);
			return w == null ? StandInServer.error(20005, "设备不存在") : StandInServer.ok().put("records", w.sos);
		});
		server.handle("command", "contacts", c -> {
			Watch w = watchOf(store, c);
			return w == null ? StandInServer.error(20005, "设备不存在")
					: StandInServer.ok().put("records", w.contacts);
		});
	}

	/** The settings of a device, made on first use. */
	public static Watch watch(Store store, Store.Device d) throws Exception {
		Map<Long, Watch> byDevice = watches.get(store);
		if (byDevice == null) {
			byDevice = new java.util.HashMap<Long, Watch>();
			watches.put(store, byDevice);
		}
		Watch w = byDevice.get(d.id);
		if (w == null) {
			w = new Watch();
			for (int i = 1; i <= 3; i++) {
				Clock clock = new Clock();
				clock.id = i;
				clock.time = String.format("%02d:00", 6 + i);
				clock.repeat = "0111110";
				w.clocks.add(clock);
			}
			w.silencePeriods.put(new JSONObject().put("begin_time", "08:00").put("end_time", "12:00"));
			w.silencePeriods.put(new JSONObject().put("begin_time", "14:00").put("end_time", "17:00"));
			byDevice.put(d.id, w);
		}
		return w;
	}

	private static Watch watchOf(Store store, StandInServer.Call c) throws Exception {
		Store.Device d = CommandApi.ownDevice(store, c, c.param("deviceid"));
		return d == null ? null : watch(store, d);
	}

	/** Applies a sent command's settings to the watch; other commands change nothing here. */
	static void apply(Store store, Store.Device d, String cmd, StandInServer.Call c) throws Exception {
		Watch w = watch(store, d);
		if (cmd.equals("ALARMCLOCK")) {
			for (Clock clock : w.clocks) {
				if (String.valueOf(clock.id).equals(c.param("id"))) {
					clock.time = c.param("time");
					clock.repeat = c.param("repeat");
					clock.open = "1".equals(c.param("open"));
				}
			}
		} else if (cmd.equals("SILENCETIME")) {
			JSONObject param = new JSONObject(c.param("param"));
			w.silenceOpen = param.getBoolean("open");
			w.silenceRepeat = param.getString("repeat");
			w.silencePeriods = param.getJSONArray("time_period");
		} else if (cmd.equals("NAMED_SOS")) {
			w.sos = numbers(c.param("param"));
		} else if (cmd.equals("NAMED_CONTACTS")) {
			w.contacts = numbers(c.param("param"));
		} else if (cmd.equals("LISTEN")) {
			w.monitorPhone = c.param("phone");
		}
	}

	/** The app sends names URL-encoded inside the JSON; they are kept (and read back) decoded. Empty slots are dropped. */
	private static JSONArray numbers(String param) throws Exception {
		JSONArray in = new JSONArray(param);
		JSONArray out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject o = in.getJSONObject(i);
			String name = URLDecoder.decode(o.getString("name"), "UTF-8");
			if (name.length() > 0 || o.getString("phone").length() > 0) {
				out.put(new JSONObject().put("name", name).put("phone", o.getString("phone")));
			}
		}
		return out;
	}
}
