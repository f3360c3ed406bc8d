/*
 * Part of the server stand-in: the position upload and the crash log upload.
 * /position?method=upload&userid&lng&lat&speed&course&type (1 start, 2 new position, 3 periodic): the phone's own
 * position for the token's user; with "deviceid" instead a device's position (devices send no token), and with
 * "alarm" (its type) also an alarm of the device there (AlarmApi). A position of 0,0 (no fix yet) is not stored. The tracking screens read what is stored here from Store.
 * /file?method=applog (POST multipart, part "file"): the crash report, kept as a file in crashLogDir(server).
 */
package com.beltador.carcarnet.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class PositionApi {

	private static final Map<StandInServer, Path> crashLogDirs = Collections
			.synchronizedMap(new WeakHashMap<StandInServer, Path>());

	/** Where the server keeps the crash logs it received, one file each under the name the app sent. */
	public static Path crashLogDir(StandInServer server) {
		return crashLogDirs.get(server);
	}

	static void register(final StandInServer server) throws IOException {
		crashLogDirs.put(server, Files.createTempDirectory("standin-crashlogs"));

		server.handle("position", "upload", c -> {
			double lat = Double.parseDouble(c.param("lat"));
			double lng = Double.parseDouble(c.param("lng"));
			java.util.List<Store.Position> track;
			if (c.param("deviceid") != null) {
				Store.Device device = server.store.devices.get(Long.valueOf(c.param("deviceid")));
				if (device == null) {
					return StandInServer.error(20001, "设备不存在");
				}
				track = server.store.positionsOf(device);
			} else {
				Store.User user = c.user();
				if (user == null || (c.param("userid") != null && user.id != Long.parseLong(c.param("userid")))) {
					return StandInServer.error(10003, "还没有登陆");
				}
				track = server.store.positionsOf(user);
			}
			if (lat != 0 || lng != 0) {
				Store.Position p = server.store.addPosition(track, lat, lng, intParam(c, "speed"),
						intParam(c, "course"), System.currentTimeMillis() / 1000);
				if (c.param("deviceid") != null && c.param("alarm") != null) {
					AlarmApi.report(server, server.store.devices.get(Long.valueOf(c.param("deviceid"))),
							intParam(c, "alarm"), p);
				}
			}
			return StandInServer.ok();
		});

		server.handle("file", "applog", c -> {
			// ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
			String body = new String(c.body(), StandardCharsets.ISO_8859_1);
			String type = String.valueOf(c.header("Content-Type"));
			int b = type.indexOf("boundary=");
			if (b < 0) {
				return StandInServer.error(30001, "not multipart");
			}
			String boundary = "--" + type.substring(b + 9).split(";")[0].trim();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) {
					continue;
				}
				String head = part.substring(0, headEnd);
				int f = head.indexOf("filename=\"");
				String name = f < 0 ? "crashlog.txt" : head.substring(f + 10, head.indexOf('"', f + 10));
				name = Paths.get(name).getFileName().toString();
				String content = part.substring(headEnd + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				Path file = crashLogDir(server).resolve(name);
				Files.write(file, content.getBytes(StandardCharsets.ISO_8859_1));
				System.out.println("crash log kept: " + file);
				return StandInServer.ok();
			}
			return StandInServer.error(30001, "no file part");
		});
	}

	private static int intParam(StandInServer.Call c, String key) {
		String value = c.param(key);
		return value == null ? 0 : Integer.parseInt(value);
	}
}
