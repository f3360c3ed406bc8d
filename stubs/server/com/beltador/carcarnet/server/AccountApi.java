/*
 * Part of the server stand-in: the account endpoints (module "user", and "file" for the head picture).
 * Passwords arrive MD5-hashed. The SMS codes the server would text and the mails it would send are kept here
 * (codes, mails) and printed to the log, where a run reads them.
 */
package com.beltador.carcarnet.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountApi {

	/** The SMS code last sent per user name, until it is used. */
	public static final Map<String, String> codes = new HashMap<String, String>();
	/** Mails sent: "address: text". */
	public static final List<String> mails = new ArrayList<String>();
	/** Uploaded head pictures per user id. */
	public static final Map<Long, byte[]> heads = new HashMap<Long, byte[]>();
	private static final Random random = new Random();

	static void register(final StandInServer server) {
		final Store store = server.store;
		codes.clear();
		mails.clear();
		heads.clear();

		server.handle("user", "login", c -> {
			Store.User u = store.userByName(String.valueOf(c.param("username")));
			if (u == null || !u.passwd.equalsIgnoreCase(String.valueOf(c.param("passwd")))) {
				return StandInServer.error(20001, "登录账号或密码错误");
			}
			JSONObject record = new JSONObject().put("customer_id", u.id).put("username", u.username)
					.put("name", u.name).put("phone", u.phone).put("hidden", u.hidden)
					.put("portrait", u.portrait).put("token", u.token);
			return StandInServer.ok().put("record", record);
		});

		server.handle("user", "version", c -> StandInServer.ok().put("record",
				new JSONObject().put("version", server.latestVersion).put("download_url", server.downloadUrl)));

		server.handle("user", "register", c -> {
			String username = c.param("username");
			String passwd = c.param("passwd");
			if (username == null || passwd == null) {
				return StandInServer.error(10005, "缺失必填参数");
			}
			if (store.userByName(username) != null) {
				return StandInServer.error(20002, "客户账号已存在");
			}
			Store.User u = store.addUser(username, "");
			u.passwd = passwd;
			u.phone = username;
			u.email = c.param("email") == null ? "" : c.param("email");
			return StandInServer.ok();
		});

		server.handle("user", "resetpasswd", c -> {
			Store.User u = store.userByName(String.valueOf(c.param("username")));
			if (u == null) {
				return StandInServer.error(20037, "账号不存在");
			}
			if (!u.email.equalsIgnoreCase(String.valueOf(c.param("email")))) {
				return StandInServer.error(20038, "账号和邮件地址对应不上");
			}
			// The new password is six random digits, zero-padded, so a draw of 4217 gives
			// "004217". Only its MD5 is stored, and the plain digits are only recorded through
			// send().
			String password = String.format("%06d", random.nextInt(1000000));
			u.passwd = Store.md5(password);
			send(u.email, "新密码: " + password);
			return StandInServer.ok();
		});

		server.handle("user", "getverify", c -> {
			Store.User u = store.userByName(String.valueOf(c.param("username")));
			if (u == null) {
				return StandInServer.error(20037, "账号不存在");
			}
			if (u.phone.length() == 0) {
				return StandInServer.error(20047, "账号和手机号码对应不上");
			}
			// The code is logged and kept in codes rather than texted. A second getverify for the
			// same user replaces the first code.
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(u.username, code);
			System.out.println("stand-in: SMS to " + u.phone + ": " + code);
			return StandInServer.ok();
		});

		server.handle("user", "checkverify", c -> checkCode(store, c));

		server.handle("user", "useverify", c -> {
			JSONObject check = checkCode(store, c);
			if (check.getInt("errorcode") != 0) {
				return check;
			}
			if (c.param("passwd") == null) {
				return StandInServer.error(10005, "缺失必填参数");
			}
			Store.User u = store.userByName(c.param("username"));
			u.passwd = c.param("passwd");
			codes.remove(u.username);
			return StandInServer.ok();
		});

		server.handle("user", "bindemail", c -> {
			Store.User u = c.user();
			if (u == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			u.email = String.valueOf(c.param("email"));
			return StandInServer.ok();
		});

		server.handle("user", "bindphone", c -> {
			Store.User u = c.user();
			if (u == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			u.phone = String.valueOf(c.param("phone"));
			return StandInServer.ok();
		});

		server.handle("user", "editnickname", c -> {
			Store.User u = c.user();
			if (u == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			u.name = String.valueOf(c.param("name"));
			return StandInServer.ok();
		});

		server.handle("user", "editpasswd", c -> {
			Store.User u = c.user();
			if (u == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			if (!u.passwd.equalsIgnoreCase(String.valueOf(c.param("oldpasswd")))) {
				return StandInServer.error(20030, "错误的旧密码");
			}
			u.passwd = String.valueOf(c.param("newpasswd"));
			return StandInServer.ok();
		});

		server.handle("file", "uploadhead", c -> {
			Store.User u = c.user();
			if (u == null) {
				return StandInServer.error(10003, "还没有登陆");
			}
			byte[] picture = part(c, "headpic");
			if (picture == null || picture.length == 0) {
				return StandInServer.error(20032, "上传文件的格式错误");
			}
			heads.put(u.id, picture);
			u.portrait = server.url() + "/file?method=head&userid=" + u.id;
			return StandInServer.ok().put("portrait", u.portrait);
		});

		// The app asks for a size by appending "_80x80.jpg" (or "_150x150.jpg") to the portrait URL.
		server.handle("file", "head", c -> {
			// Strips the size suffix the app appends, so "7_80x80.jpg" looks up id 7. Every
			// requested size gets the same stored bytes, unscaled.
			String id = String.valueOf(c.param("userid")).replaceAll("_.*$", "");
			byte[] picture = id.matches("\\d+") ? heads.get(Long.valueOf(id)) : null;
			return picture == null ? StandInServer.error(20029, "要操作的目标数据不存在") : picture;
		});
	}

	private static JSONObject checkCode(Store store, StandInServer.Call c) {
		Store.User u = store.userByName(String.valueOf(c.param("username")));
		if (u == null) {
			return StandInServer.error(20037, "账号不存在");
		}
		String code = codes.get(u.username);
		if (code == null) {
			return StandInServer.error(20049, "验证码不存在");
		}
		if (!code.equals(c.param("verifycode"))) {
			return StandInServer.error(20031, "验证码错误");
		}
		return StandInServer.ok();
	}

	private static void send(String address, String text) {
		mails.add(address + ": " + text);
		System.out.println("stand-in: mail to " + address + ": " + text);
	}

	/** The bytes of one part of a multipart/form-data body, or null. */
	static byte[] part(StandInServer.Call c, String name) throws Exception {
		String type = c.header("Content-Type");
		Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (m == null || !m.find()) {
			return null;
		}
		byte[] body = c.body();
		String text = new String(body, "ISO-8859-1");
		String delimiter = "--" + m.group(1);
		for (String section : text.split(Pattern.quote(delimiter))) {
			int headerEnd = section.indexOf("\r\n\r\n");
			if (headerEnd < 0 || !section.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
				continue;
			}
			String data = section.substring(headerEnd + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			return data.getBytes("ISO-8859-1");
		}
		return null;
	}
}
