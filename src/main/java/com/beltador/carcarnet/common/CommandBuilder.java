/*
 * Builds server request URLs. Nearly every method passes a module, a method name and alternating
 * key, value arguments to build(); getCrashLogUrl concatenates its own, and buildCommand appends
 * parsed extra pairs after build(). Keys are written as given and only values are URL-encoded.
 * Numeric arguments become decimal text first, so they are always sent, while a null string value
 * drops its pair.
 */
package com.beltador.carcarnet.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.Md5Utils;

/**
 * Builds every server URL: base + "/module?method=name" + "&key=value" for each non-null value.
 * The base is the pref "server_url" when it is set, else DEFAULT_BASE_URL. Also holds the last
 * version reply, the last address looked up and the last scanned code.
 */
public class CommandBuilder {

	/**
	 * Has no trailing slash, since build() puts the '/' before the module.
	 */
	public static final String DEFAULT_BASE_URL = "https://www.app-server.example";

	private String versionResponse;
	private String address;
	private String scanResult;

	/**
	 * Read from prefs on every call, so a changed server_url applies to the next URL built.
	 */
	public static String getBaseUrl() {
		String url = AppPrefs.getInstance().getPref("server_url");
		return url == null || url.length() == 0 ? DEFAULT_BASE_URL : url;
	}

	/**
	 * keyValues alternates key and value; an odd trailing key is ignored because the loop needs i
	 * + 1 in range. Example: build("user", "bindphone", "phone", "12 34") gives base +
	 * "/user?method=bindphone&phone=12+34"; with phone null it stops after method=bindphone.
	 */
	private static String build(String module, String method, String... keyValues) {
		StringBuilder sb = new StringBuilder(getBaseUrl()).append('/').append(module)
				.append("?method=").append(method);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// A null value drops its key too, so optional parameters can simply be passed as null.
			if (keyValues[i + 1] != null) {
				sb.append('&').append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
			}
		}
		return sb.toString();
	}

	/**
	 * Form encoding: a space becomes '+', and '&', '=' and ',' are percent-escaped; the raw-value
	 * fallback would only run if UTF-8 were unsupported.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// account
	public String getLoginUrl(String account, String md5Passwd) {
		return build("user", "login", "username", account, "passwd", md5Passwd);
	}

	public String getLoginUrlWithPlainPasswd(String username, String plainPasswd) {
		return getLoginUrl(username, Md5Utils.md5(plainPasswd));
	}

	public String getRegisterUrl(String username, String md5Passwd, String email) {
		return build("user", "register", "username", username, "passwd", md5Passwd, "email", email);
	}

	public String buildResetPasswordUrl(String username, String email) {
		return build("user", "resetpasswd", "username", username, "email", email);
	}

	public String buildBindEmailUrl(String email) {
		return build("user", "bindemail", "email", email);
	}

	public String getVerifyCodeUrl(String account) {
		return build("user", "getverify", "username", account);
	}

	public String getCheckVerifyCodeUrl(String account, String verifyCode) {
		return build("user", "checkverify", "username", account, "verifycode", verifyCode);
	}

	public String buildChangePasswdUrl(String account, String verifyCode, String md5Passwd) {
		return build("user", "useverify", "username", account, "verifycode", verifyCode, "passwd", md5Passwd);
	}

	public String buildEditPasswdUrl(String oldMd5, String newMd5) {
		return build("user", "editpasswd", "oldpasswd", oldMd5, "newpasswd", newMd5);
	}

	public String getBindPhoneUrl(String phone) {
		return build("user", "bindphone", "phone", phone);
	}

	public String buildEditNickNameUrl(String nickname) {
		return build("user", "editnickname", "name", nickname);
	}

	public String buildUploadHeadUrl() {
		return build("file", "uploadhead");
	}

	public String getRcTokenUrl() {
		return build("user", "rctoken");
	}

	/**
	 * platform is always "android"; a null versionName leaves out only the version pair.
	 */
	public String buildVersionUrl(String versionName) {
		return build("user", "version", "version", versionName, "platform", "android");
	}

	public void setVersionResponse(String response) {
		versionResponse = response;
	}

	public String getVersionResponse() {
		return versionResponse;
	}

	/**
	 * The long id becomes decimal text, so userid is always present, e.g. 42 gives userid=42.
	 */
	public String buildUserDetailUrl(long userId) {
		return build("user", "userdetail", "userid", String.valueOf(userId));
	}

	public String buildFriendLocationUrl(long friendId) {
		return build("user", "friendlocation", "friendid", String.valueOf(friendId));
	}

	// devices
	public String buildDeviceListUrl(String first, String second) {
		return build("device", "indexinfo", "first", first, "second", second);
	}

	public String buildDeleteDeviceUrl(String id, String type) {
		return build("device", "deletemyobject", "id", id, "type", type);
	}

	public String getRecentDataUrl() {
		return build("device", "recentview");
	}

	public String getAddDeviceUrl(String barcode) {
		return build("device", "adddevice", "barcode", barcode);
	}

	/**
	 * Each null field is left out; e.g. with only name set the URL carries deviceid and
	 * device_name and nothing for sim_card or device_icon.
	 */
	public String buildEditDeviceUrl(String deviceId, String name, String sim, String icon) {
		return build("device", "editdevice", "deviceid", deviceId, "device_name", name, "sim_card", sim,
				"device_icon", icon);
	}

	public String buildDeviceInfoUrl(String deviceId) {
		return build("device", "detail", "deviceid", deviceId);
	}

	public String buildDeviceNameUrl(String deviceId, String name) {
		return build("device", "editname", "deviceid", deviceId, "device_name", name);
	}

	public String buildDeviceSimUrl(String deviceId, String sim) {
		return build("device", "editsim", "deviceid", deviceId, "sim_card", sim);
	}

	public String buildAttentionMarkUrl(String deviceId, String mark) {
		return build("device", "editmark", "deviceid", deviceId, "mark", mark);
	}

	public String buildEditDeviceIconUrl(String deviceId, String icon) {
		return build("device", "editicon", "deviceid", deviceId, "device_icon", icon);
	}

	/**
	 * flag is sent as its decimal text, e.g. 1 gives need_verify=1; the same holds for hidden in
	 * buildHiddenUrl.
	 */
	public String buildVerifyUrl(String vv, int flag) {
		return build("device", "setverify", "vv", vv, "need_verify", String.valueOf(flag));
	}

	public String buildHiddenUrl(String vv, int flag) {
		return build("device", "sethidden", "vv", vv, "hidden", String.valueOf(flag));
	}

	public String getTrackInitUrl(String deviceId) {
		return build("device", "trackinit", "deviceid", deviceId);
	}

	public String getDeviceStatusUrl(String deviceId) {
		return build("device", "track", "deviceid", deviceId);
	}

	public String buildHistoryUrl(String deviceId, String beginTime, String endTime) {
		return build("device", "history", "deviceid", deviceId, "begin_time", beginTime, "end_time", endTime);
	}

	/** The phone's own position (or, with a device id, a device's) as the upload service sends it. */
	public String getUploadPositionUrl(long userId, double longitude, double latitude, int speed, int course,
			int type) {
		return build("position", "upload", "userid", String.valueOf(userId), "lng", String.valueOf(longitude),
				"lat", String.valueOf(latitude), "speed", String.valueOf(speed), "course", String.valueOf(course),
				"type", String.valueOf(type));
	}

	// commands
	public String buildCommand(String deviceId, String cmdType, String pwdMd5, String cmdParam) {
		String url = build("command", "send", "deviceid", deviceId, "cmd", cmdType, "passwd", pwdMd5);
		// A null parameter returns the plain send URL; an empty one adds nothing either, since its
		// single split piece has no '='.
		if (cmdParam == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		for (String pair : cmdParam.split("&")) {
			int eq = pair.indexOf('=');
			// Pieces with no '=' or starting with '=' are skipped, e.g. "x" or "=5".
			if (eq > 0) {
				// Copies the key and '=' unencoded, then encodes all text after the first '=', so
				// "a=b=c" is sent as a=b%3Dc.
				sb.append('&').append(pair, 0, eq + 1).append(encode(pair.substring(eq + 1)));
			}
		}
		return sb.toString();
	}

	public String buildCmdStatusUrl(String cmdId) {
		return build("command", "status", "cmdid", cmdId);
	}

	public String getCmdListUrl(String deviceId) {
		return build("command", "list", "deviceid", deviceId);
	}

	public String buildCmdResultsUrl(String deviceId, String start, String count) {
		return build("command", "records", "deviceid", deviceId, "start", start, "count", count);
	}

	public String getSosNumberUrl(String deviceId) {
		return build("command", "sos", "deviceid", deviceId);
	}

	public String getContactsUrl(String deviceId) {
		return build("command", "contacts", "deviceid", deviceId);
	}

	public String getClockListUrl(String deviceId) {
		return build("command", "alarmclock", "deviceid", deviceId);
	}

	public String getSilenceTimeUrl(String deviceId) {
		return build("command", "silencetime", "deviceid", deviceId);
	}

	// alarms, fence
	public String buildAlarmListUrl(String customerId, String start, String count) {
		return build("alarm", "list", "customerid", customerId, "start", start, "count", count);
	}

	public String getAlarmDetailUrl(String alarmId) {
		return build("alarm", "detail", "alarmid", alarmId);
	}

	public String buildFenceQueryUrl(String deviceId) {
		return build("efence", "query", "deviceid", deviceId);
	}

	public String buildFenceSaveUrl(String deviceId, String shape, String alarmType) {
		return build("efence", "edit", "deviceid", deviceId, "shape_param", shape, "alarm_type", alarmType);
	}

	public String buildFenceSwitchUrl(String fenceId) {
		return build("efence", "switch", "efence_id", fenceId);
	}

	// address lookup: the map service takes "lat,lng"
	public String getGeoInfoUrl(double longitude, double latitude) {
		// Arguments arrive longitude first but are written latitude first: (116.4, 39.9) gives
		// location=39.9%2C116.4&pois=1, the comma encoded by build().
		return build("map", "geocode", "location", latitude + "," + longitude, "pois", "1");
	}

	public String buildNearbyUrl(double longitude, double latitude) {
		return getGeoInfoUrl(longitude, latitude);
	}

	/** The preview image of a location; the caller appends size, zoom, markers and center. */
	public String getStaticMapUrl() {
		return build("map", "staticimage");
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Never returns null: an unset or null address gives an empty string.
	 */
	public String getGeoText() {
		return address == null ? "" : address;
	}

	// files
	public static String getCrashLogUrl() {
		// Built by hand instead of through build(), and static, so it needs no instance; the base
		// URL rule is the same.
		return getBaseUrl() + "/file?method=applog";
	}

	public void setScanResult(String result) {
		scanResult = result;
	}

	public String getScanResult() {
		return scanResult;
	}
}
