/*
 * Part of the server stand-in (stands in for the app's server): device details and their edits, and the
 * commands sent to devices. A command is kept pending when sent; the stand-in plays the device only by
 * answering it, with the command's own text, at the poll after the first. Watch settings carried by
 * commands are kept by WatchApi.
 * A follower edits its own remark for a device (editmark); the other edits are the owner's.
 * A device whose type is WATCH_TYPE gets the watch commands, any other type the vehicle tracker's.
 */
package com.beltador.carcarnet.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandApi {

	public static final int WATCH_TYPE = 2;

	/** cmd, display, needpasswd */
	private static final Object[][] WATCH_COMMANDS = {
			{ "LISTEN", "监听", false }, { "BELL,ON", "找手表", false }, { "ALARMCLOCK", "闹钟", false },
			{ "SILENCETIME", "免打扰", false }, { "NAMED_CONTACTS", "联系人", false }, { "NAMED_SOS", "SOS号码", false },
			{ "FOLLOW", "蓝牙随行", false }, { "SHUTDOWN", "关机", true }, { "RESET", "重启", false } };
	private static final Object[][] TRACKER_COMMANDS = {
			{ "STATUS", "查询状态", false }, { "PARAM", "查询参数", false }, { "RELAY,1", "断油电", true },
			{ "RELAY,0", "恢复油电", true }, { "RESET", "重启", false }, { "MODE,0", "定时上传", false },
			{ "ZC", "追车", false }, { "QUIT", "退出追车模式", false }, { "CENTER,A", "中心号码", false } };

	static class Command {
		long id, deviceId, sendTime, responseTime;
		String cmd, response = "";
		int status, polls;
	}

	private final List<Command> commands = new ArrayList<Command>();
	private long nextId = 1;

	static void register(StandInServer server) {
		new CommandApi().register(server, server.store);
	}

	private void register(StandInServer server, final Store store) {

		server.handle("device", "detail", c -> {
			Store.Device d = ownDevice(store, c, c.param("deviceid"));
			if (d == null) return StandInServer.error(20005, "设备不存在");
			Store.Fence fence = store.fences.get(d.id);
			// 1: no fence, 2: off, 3: on
			JSONObject record = new JSONObject().put("efence_status", fence == null ? 1 : 2 + fence.open).put("vv", d.vv).put("device_name", d.name)
					.put("hidden", d.hidden).put("device_icon", d.icon).put("device_type", String.valueOf(d.type))
					.put("need_verify", d.needVerify).put("imei", d.imei).put("device_id", d.id)
					.put("fans_num", d.followers.size()).put("sim_card", d.sim);
			return StandInServer.ok().put("record", record);
		});
		server.handle("device", "editname", c -> edit(store, c, "device_name"));
		server.handle("device", "editsim", c -> edit(store, c, "sim_card"));
		server.handle("device", "editmark", c -> edit(store, c, "mark"));
		server.handle("device", "editicon", c -> edit(store, c, "device_icon"));
		server.handle("device", "setverify", c -> setFlag(store, c, "need_verify"));
		server.handle("device", "sethidden", c -> setFlag(store, c, "hidden"));

		server.handle("command", "list", c -> {
			Store.Device d = ownDevice(store, c, c.param("deviceid"));
			if (d == null) return StandInServer.error(20005, "设备不存在");
			JSONArray records = new JSONArray();
			for (Object[] item : d.type == WATCH_TYPE ? WATCH_COMMANDS : TRACKER_COMMANDS) {
				records.put(new JSONObject().put("cmd", item[0]).put("display", item[1]).put("needpasswd", item[2]));
			}
			return StandInServer.ok().put("devicename", d.name).put("imei", d.imei).put("records", records);
		});
		server.handle("command", "send", c -> {
			Store.Device d = ownDevice(store, c, c.param("deviceid"));
			String cmd = c.param("cmd");
			if (d == null) return StandInServer.error(20005, "设备不存在");
			if (cmd == null || cmd.length() == 0) return StandInServer.error(10005, "缺失必填参数");
			if (needsPassword(cmd)) {
				if (c.param("passwd") == null) return StandInServer.error(20014, "下发指令需要密码");
				// The command password is compared exactly with the account's stored login
				// password. This check is case-sensitive, unlike the check in login.
				if (!c.param("passwd").equals(c.user().passwd)) return StandInServer.error(20015, "下发指令密码错误");
			}
			WatchApi.apply(store, d, cmd, c);
			Command command = new Command();
			command.id = nextId++;
			command.deviceId = d.id;
			command.cmd = cmd;
			// Every command starts pending with status 2. Only the status endpoint moves it to 5.
			command.status = 2;
			command.sendTime = System.currentTimeMillis() / 1000;
			commands.add(command);
			return StandInServer.ok().put("cmdid", command.id);
		});
		server.handle("command", "status", c -> {
			Command command = find(Long.parseLong(c.param("cmdid")));
			if (command == null || c.user() == null || !ownedBy(store.devices.get(command.deviceId), c.user()))
				return StandInServer.error(20029, "要操作的目标数据不存在");
			// The device answers once the app has polled once.
			if (command.status != 5 && command.polls++ >= 1) {
				// The first poll only counts, taking polls from 0 to 1, and still returns 2. The
				// second poll sets status 5, stores the command text itself as the response, and
				// records the response time in seconds.
				command.status = 5;
				command.response = command.cmd;
				command.responseTime = System.currentTimeMillis() / 1000;
			}
			return StandInServer.ok().put("record",
					new JSONObject().put("status", command.status).put("response", command.response));
		});
		server.handle("command", "records", c -> {
			Store.Device d = ownDevice(store, c, c.param("deviceid"));
			if (d == null) return StandInServer.error(20005, "设备不存在");
			int start = Integer.parseInt(c.param("start"));
			int count = Integer.parseInt(c.param("count"));
			JSONArray records = new JSONArray();
			int skipped = 0;
			for (int i = commands.size() - 1; i >= 0 && records.length() < count; i--) {
				Command command = commands.get(i);
				if (command.deviceId != d.id || skipped++ < start) continue;
				records.put(new JSONObject().put("id", command.id).put("cmd", command.cmd)
						.put("status", command.status).put("response", command.response)
						.put("sendtime", command.sendTime).put("responsetime", command.responseTime));
			}
			return StandInServer.ok().put("records", records);
		});
	}

	private static boolean needsPassword(String cmd) {
		for (Object[][] list : new Object[][][] { WATCH_COMMANDS, TRACKER_COMMANDS }) {
			for (Object[] item : list) {
				if (item[0].equals(cmd)) return (Boolean) item[2];
			}
		}
		return false;
	}

	private Command find(long id) {
		for (Command command : commands) {
			if (command.id == id) return command;
		}
		return null;
	}

	private static boolean ownedBy(Store.Device d, Store.User user) {
		return d != null && user != null && d.ownerId == user.id;
	}

	/** The device with this id owned by the caller, or null. */
	static Store.Device ownDevice(Store store, StandInServer.Call c, String id) {
		try {
			Store.Device d = store.devices.get(Long.parseLong(id));
			return ownedBy(d, c.user()) ? d : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * setverify and sethidden find the device by its vv parameter, not by deviceid. They take the
	 * first match that the caller owns.
	 */
	private static Store.Device byVv(Store store, StandInServer.Call c) {
		for (Store.Device d : store.devices.values()) {
			if (d.vv.equals(c.param("vv")) && ownedBy(d, c.user())) return d;
		}
		return null;
	}

	private static JSONObject edit(Store store, StandInServer.Call c, String key) throws JSONException {
		if (c.user() == null) return StandInServer.error(10003, "还没有登陆");
		Store.Device d = key.equals("mark") ? DeviceApi.device(store, c.param("deviceid"))
				: ownDevice(store, c, c.param("deviceid"));
		if (d == null || (key.equals("mark") && !d.followers.containsKey(c.user().id)))
			return StandInServer.error(20005, "设备不存在");
		String value = c.param(key);
		if (value == null || (value.trim().length() == 0 && !key.equals("mark")))
			return StandInServer.error(10005, "缺失必填参数");
		if (key.equals("device_name")) d.name = value;
		else if (key.equals("sim_card")) d.sim = value;
		else if (key.equals("mark")) d.followers.put(c.user().id, value);
		else d.icon = Integer.parseInt(value);
		return StandInServer.ok();
	}

	private static JSONObject setFlag(Store store, StandInServer.Call c, String key) throws JSONException {
		if (c.user() == null) return StandInServer.error(10003, "还没有登陆");
		Store.Device d = byVv(store, c);
		if (d == null) return StandInServer.error(20005, "设备不存在");
		int flag = Integer.parseInt(c.param(key));
		if (key.equals("hidden")) d.hidden = flag;
		else d.needVerify = flag;
		return StandInServer.ok();
	}
}
