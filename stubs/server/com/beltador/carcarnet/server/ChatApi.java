/*
 * Part of the server stand-in: the chat endpoints.
 * /user?method=rctoken: the session user's IM token, "<user id>:<session token>" (the IM stand-in takes the user
 *   id before the ':'); 20041 without a session.
 * /user?method=userdetail&userid: a user's details as the chat screen shows them (name, portrait, visibility).
 * /user?method=friendlocation&friendid: a user's latest uploaded position (see PositionApi). A user who never
 *   uploaded one gets speed -9, a hidden user speed -1: the tracking screen reads those as "never located" and
 *   "offline".
 * /map?method=staticimage&width&height&...: the preview image of a shared location, a plain grey placeholder of the
 *   asked size.
 */
package com.beltador.carcarnet.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatApi {

	static void register(final StandInServer server) {
		server.handle("user", "rctoken", c -> {
			Store.User me = c.user();
			if (me == null) {
				return StandInServer.error(20041, "获取融云的token错误");
			}
			return StandInServer.ok().put("record", new JSONObject().put("token", me.id + ":" + me.token));
		});

		server.handle("user", "userdetail", c -> {
			Store.User me = c.user();
			if (me == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			Store.User user = server.store.users.get(Long.valueOf(c.param("userid")));
			if (user == null) {
				return StandInServer.error(20004, "客户id不存在");
			}
			JSONObject record = new JSONObject().put("is_friend", user.id != me.id).put("add_verify", 0)
					.put("visible", user.hidden == 0 ? 1 : 0).put("friend_remark", "").put("friend_id", user.id)
					.put("friend_name", user.name).put("portrait", user.portrait).put("images", new JSONArray());
			return StandInServer.ok().put("record", record);
		});

		server.handle("user", "friendlocation", c -> {
			if (c.user() == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			Store.User friend = server.store.users.get(Long.valueOf(c.param("friendid")));
			if (friend == null) {
				return StandInServer.error(20004, "客户id不存在");
			}
			Store.Position p = Store.latest(server.store.positionsOf(friend));
			long now = System.currentTimeMillis() / 1000;
			JSONObject record = new JSONObject().put("server_time", now);
			if (p == null) {
				record.put("gps_time", 0).put("heart_time", 0).put("system_time", 0).put("lng", 0).put("lat", 0)
						.put("course", 0).put("speed", -9);
			} else {
				record.put("gps_time", p.time).put("heart_time", p.time).put("system_time", p.time).put("lng", p.lng)
						.put("lat", p.lat).put("course", p.course).put("speed", friend.hidden != 0 ? -1 : p.speed);
			}
			return StandInServer.ok().put("record", record);
		});

		server.handle("map", "staticimage", c -> {
			BufferedImage image = new BufferedImage(Integer.parseInt(c.param("width")),
					Integer.parseInt(c.param("height")), BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		});
	}
}
