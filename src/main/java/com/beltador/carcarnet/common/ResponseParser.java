/*
 * Turns JSON text from the tracking server, and replies from Baidu reverse geocoding, into the
 * app's data objects. Most methods follow one shape. A null argument gives false or null.
 * Otherwise the text is parsed and errorcode is read: a nonzero server code is copied into the
 * caller's RequestResult and the method fails, while zero fills the caller's list or holder and
 * the method succeeds. Results travel back through arguments the caller owns, so callers check the
 * return value before reading them. Exceptions are caught, their stack trace is joined into one
 * log entry under the vvgps tag, and most methods then set result.code to 30008; parseLoginData is
 * the only method that writes AppPrefs.
 */
package com.beltador.carcarnet.common;

import android.util.Log;

import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.data.TrackPoint;
import com.beltador.carcarnet.data.AlarmData;
import com.beltador.carcarnet.data.ClockInfo;
import com.beltador.carcarnet.data.CmdItem;
import com.beltador.carcarnet.data.CmdStatus;
import com.beltador.carcarnet.data.FriendDetail;
import com.beltador.carcarnet.data.ContactEntry;
import com.beltador.carcarnet.data.DeviceInfo;
import com.beltador.carcarnet.data.LoginCookie;
import com.beltador.carcarnet.data.MessageCount;
import com.beltador.carcarnet.data.ElecFenceInfo;
import com.beltador.carcarnet.data.GeoPosition;
import com.beltador.carcarnet.data.GpsReport;
import com.beltador.carcarnet.data.TimePeriod;
import com.beltador.carcarnet.data.NearbyPlace;
import com.beltador.carcarnet.data.TargetRecord;
import com.beltador.carcarnet.data.PlaybackPage;
import com.beltador.carcarnet.data.PushInfo;
import com.beltador.carcarnet.data.PhoneNumberItem;
import com.beltador.carcarnet.data.SilenceSetting;
import com.beltador.carcarnet.data.PushExtra;
import com.beltador.carcarnet.data.UploadHeadResult;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.data.VehicleStatus;
import com.beltador.carcarnet.data.VersionInfo;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.MapLineManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses server responses and Baidu geocoding responses. Locally set error codes: 10004 invalid data,
 * 30002 no record, 30008 parse failure.
 */
public class ResponseParser {
	/**
	 * Appends one PhoneNumberItem per records entry, taking name and phone, and does not clear the
	 * list first, so calling twice with the same list adds every entry twice. An empty records
	 * array still returns true with nothing added. A missing name or phone throws partway, leaving
	 * the items added so far in the list and result.code at 30008.
	 */
	public boolean parseContacts(String resp, RequestResult result, ArrayList<PhoneNumberItem> numberList) {
		// Any null argument fails here, before the try, so result.code keeps its earlier value and
		// nothing is logged.
		if ((resp == null) || (result == null) || (numberList == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			// getInt throws when errorcode is missing, so a body without it counts as a parse
			// failure (30008), never as success.
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				JSONArray jArray = jObj.getJSONArray("records");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject recordItem = jArray.getJSONObject(i);
					PhoneNumberItem numberItem = new PhoneNumberItem();
					numberItem.name = recordItem.getString("name");
					numberItem.phone = recordItem.getString("phone");
					numberList.add(numberItem);
				}
				return true;
			} else {
				// Only the numeric code is copied; errormsg is not read by this method, so
				// result.description is left as it was.
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			// Every exception, JSON or runtime, ends here. The trace is flattened to one frame per
			// line so the whole trace, the raw response and the exception message fit in a single
			// log entry.
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseDemo() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Appends one AlarmData per records entry without clearing the list. Every key except
	 * device_name is required, so one record lacking, for example, course throws, stops the loop
	 * and leaves the earlier alarms in the list with result.code 30008.
	 */
	public boolean parseAlarmList(String resp, ArrayList<AlarmData> alarmList, RequestResult result) {
		if ((resp == null) || (alarmList == null) || result == null) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				JSONArray jArray = jObj.getJSONArray("records");
				for (int i = 0; i < jArray.length(); i++) {
					AlarmData alarmItem = new AlarmData();
					JSONObject recordItem = jArray.getJSONObject(i);
					alarmItem.alarmType = recordItem.getInt("alarm_type");
					// alarmid, gpstime and receive_time are read as long, the other numbers as int
					// or double.
					alarmItem.alarmId = recordItem.getLong("alarmid");
					alarmItem.course = recordItem.getInt("course");
					// device_name is optional; when absent the AlarmData keeps whatever its class
					// gives deviceName by default.
					if (recordItem.has("device_name")) {
						alarmItem.deviceName = recordItem.getString("device_name");
					}
					alarmItem.deviceId = recordItem.getInt("deviceid");
					alarmItem.gpsStatus = recordItem.getString("gps_status");
					alarmItem.gpsTime = recordItem.getLong("gpstime");
					alarmItem.latitude = recordItem.getDouble("lat");
					alarmItem.longitude = recordItem.getDouble("lng");
					alarmItem.receiveTime = recordItem.getLong("receive_time");
					alarmItem.speed = recordItem.getInt("speed");
					alarmList.add(alarmItem);
				}
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseDemo() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Fills two outputs from one reply: the top-level open flag and repeat string go into
	 * silenceSetting, and each records entry becomes a TimePeriod in silencetimeList.
	 */
	public boolean parseSilenceTimeList(String resp, RequestResult result, SilenceSetting silenceSetting,
			ArrayList<TimePeriod> silencetimeList) {
		if ((resp == null) || (result == null) || (silenceSetting == null) || (silencetimeList == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				// open and repeat are written before the records are read, so they change even if
				// a record later fails to parse. The list is cleared first, so a reload replaces it.
				silenceSetting.open = jObj.getBoolean("open");
				silenceSetting.repeat = jObj.getString("repeat");
				silencetimeList.clear();
				JSONArray jArray = jObj.getJSONArray("records");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject recordItem = jArray.getJSONObject(i);
					TimePeriod period = new TimePeriod();
					// begin_time and end_time are kept as strings exactly as sent; no time format
					// is checked here.
					period.beginTime = recordItem.getString("begin_time");
					period.endTime = recordItem.getString("end_time");
					silencetimeList.add(period);
				}
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseSilenceTimeListResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Unlike the list parsers, this builds and returns a new AlarmData from a single record
	 * object. A null return means failure, and result.code tells why whenever the server code or
	 * the parser set it.
	 */
	public AlarmData parseAlarm(String resp, RequestResult result) {
		if ((resp == null) || (result == null)) {
			return null;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				// getJSONObject throws when record is missing or is not an object, so such a reply
				// goes to the catch and gives 30008.
				JSONObject record = jObj.getJSONObject("record");
				if (null != record) {
					AlarmData alarmItem = new AlarmData();
					// This reads gps_time, while parseAlarmList reads gpstime, so the two parsers
					// expect different record layouts.
					alarmItem.gpsTime = record.getLong("gps_time");
					alarmItem.deviceName = record.getString("device_name");
					alarmItem.alarmType = record.getInt("alarm_type");
					alarmItem.longitude = record.getDouble("lng");
					alarmItem.latitude = record.getDouble("lat");
					return alarmItem;
				}
			} else {
				result.code = result_code;
				return null;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseDemo() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return null;
		}
		return null;
	}

	/**
	 * For replies that carry only a status. Zero is success and nothing more is read. Otherwise
	 * both errorcode and errormsg are copied; if errormsg is missing, getString throws after
	 * result.code was already set, and the catch then replaces that code with 30008.
	 */
	public boolean parseSimpleResult(String resp, RequestResult result) {
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				result.description = jObj.getString("errormsg");
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseDemo() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Unlike most parsers here, each null argument is logged on its own line before returning
	 * false.
	 */
	public boolean parseAddDevice(String strAddDeviceResp, RequestResult result) {
		if (strAddDeviceResp == null) {
			Log.e("vvgps", "ParseAddDeviceResp() , strAddDeviceResp is null !");
			return false;
		}
		if (result == null) {
			Log.e("vvgps", "ParseAddDeviceResp() , result is null !");
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(strAddDeviceResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				// The device fields go into the RequestResult: device_name into deviceName,
				// device_icon into deviceIcon, device_type into token, device_id into deviceId
				// and sim_card into simCard. Callers read them from there.
				JSONObject record = jObj.getJSONObject("record");
				result.deviceName = record.getString("device_name");
				// device_icon must be an integer; the other four fields are strings or ints as
				// read below, and any one missing sends the call to the catch after earlier fields
				// were written into result.
				result.deviceIcon = record.getInt("device_icon");
				result.token = record.getString("device_type");
				result.deviceId = record.getInt("device_id");
				result.simCard = record.getString("sim_card");
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			// This log carries the full response and the trace but not the exception message.
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseRegistResp() , Exception , stack err info is " + sb + " , response is "
					+ strAddDeviceResp);
			return false;
		}
	}

	/**
	 * Rebuilds the list of recent reports, one GpsReport per records entry, all stamped with the
	 * reply's single server_time. A true return does not by itself mean data arrived: result.code
	 * 30002 marks an empty answer.
	 */
	public boolean parseRecentView(String strRecentViewResp, ArrayList<GpsReport> recentdevicelist, RequestResult result) {
		if (strRecentViewResp == null) {
			Log.e("vvgps", "ParseRecentViewResp() , strRecentViewResp is null !");
			return false;
		}
		if (recentdevicelist == null) {
			Log.e("vvgps", "ParseRecentViewResp() , recentdevicelist is null !");
			return false;
		}
		if (result == null) {
			Log.e("vvgps", "ParseRecentViewResp() , result is null !");
			return false;
		}

		// Cleared before the try, so a server error, an empty answer or a parse failure all leave
		// the list empty rather than holding the previous reports.
		recentdevicelist.clear();

		try {
			JSONObject jObj = new JSONObject(strRecentViewResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			} else {
				// Without server_time the reply is treated as having no data: result.code becomes
				// 30002 but the method returns true, so callers tell "no data" from data by that
				// code.
				if (!jObj.has("server_time")) {
					result.code = 30002;
					return true;
				} else {
					JSONArray jArray = jObj.getJSONArray("records");
					// An empty records array gives the same 30002-with-true outcome. records is
					// read before server_time here, so a reply with server_time but no records key
					// throws and gets 30008.
					if (0 == jArray.length()) {
						result.code = 30002;
						return true;
					}
					// One server_time is read once and copied into every report of this reply.
					long serverTime = jObj.getLong("server_time");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject recordItem = jArray.getJSONObject(i);
						if (null != recordItem) {
							GpsReport reportItem = new GpsReport();
							reportItem.course = recordItem.getInt("course");
							reportItem.serverTime = serverTime;
							reportItem.heartTime = recordItem.getLong("heart_time");
							reportItem.systemTime = recordItem.getLong("system_time");
							reportItem.overspeed = recordItem.getInt("overspeed");
							reportItem.name = recordItem.getString("device_name");
							reportItem.speed = recordItem.getInt("speed");
							reportItem.gpsTime = recordItem.getLong("gps_time");
							reportItem.deviceIcon = recordItem.getInt("device_icon");
							reportItem.longitude = recordItem.getDouble("lng");
							reportItem.deviceId = recordItem.getInt("device_id");
							reportItem.latitude = recordItem.getDouble("lat");

							// Called after every other field is filled, so
							// MapUtils.getReportSignalLevel receives the complete report.
							reportItem.signalLevel = MapUtils.getReportSignalLevel(reportItem);

							recentdevicelist.add(reportItem);
						}
					}
					// On this path result.code is not written, so a 30002 or other value from an
					// earlier call stays in the same RequestResult.
					return true;
				}
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseRecentViewResp() , Exception , stack err info is " + sb + " , response is "
					+ strRecentViewResp);
			return false;
		}
	}

	/**
	 * Replaces schedulelist with one ClockInfo per records entry. records is fetched before the
	 * clear, so a reply lacking records throws first and the old list survives with 30008; a
	 * record failing later leaves a partly rebuilt list.
	 */
	public boolean parseScheduleList(String resp, RequestResult result,
			ArrayList<ClockInfo> schedulelist) {
		if ((resp == null) || (result == null) || (schedulelist == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				JSONArray jArray = jObj.getJSONArray("records");
				schedulelist.clear();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject recordItem = jArray.getJSONObject(i);
					ClockInfo scheduleItem = new ClockInfo();
					// open, time, id and repeat are all required in each record; id is read as
					// long.
					scheduleItem.open = recordItem.getBoolean("open");
					scheduleItem.time = recordItem.getString("time");
					scheduleItem.id = recordItem.getLong("id");
					scheduleItem.repeat = recordItem.getString("repeat");
					schedulelist.add(scheduleItem);
				}
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseDemo() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Appends one CmdStatus per records entry without clearing; the cmd key lands in command and
	 * sendtime and responsetime are read as long. On a server error errormsg is copied too, and a
	 * missing errormsg turns that outcome into 30008.
	 */
	public boolean parseCmdRecords(String resp, RequestResult result,
			ArrayList<CmdStatus> cmdrecordslist) {
		if ((resp == null) || (result == null) || (cmdrecordslist == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				JSONArray jArray = jObj.getJSONArray("records");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject recordItem = jArray.getJSONObject(i);
					CmdStatus cmdrecordItem = new CmdStatus();
					cmdrecordItem.id = recordItem.getLong("id");
					cmdrecordItem.command = recordItem.getString("cmd");
					cmdrecordItem.status = recordItem.getInt("status");
					// response is required in every record, including ones whose status shows no
					// answer yet; a record without it ends the loop with 30008.
					cmdrecordItem.response = recordItem.getString("response");
					cmdrecordItem.sendTime = recordItem.getLong("sendtime");
					cmdrecordItem.responseTime = recordItem.getLong("responsetime");
					cmdrecordslist.add(cmdrecordItem);
				}
				return true;
			} else {
				result.code = result_code;
				result.description = jObj.getString("errormsg");
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseDemo() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strSetVerifyConfigResp true 成功 false 失败
	 * */
	public boolean parseSetVerifyConfig(String resp, RequestResult result) {
		// Status-only parser: zero errorcode is success and nothing else is read. A nonzero code
		// is copied without errormsg, so result.description keeps whatever an earlier call left
		// there.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseSetVerifyConfigResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strSetHiddenConfigResp true 成功 false 失败
	 * */
	public boolean parseSetHiddenConfig(String resp, RequestResult result) {
		// Same contract as parseSetVerifyConfig. Because getInt throws on a missing key, a reply
		// such as {"ok":true} fails with 30008 rather than succeeding.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseSetHiddenConfigResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strEditNickNameResp true 成功 false 失败
	 * */
	public boolean parseEditNickName(String resp, RequestResult result) {
		// The null check returns before the try, so a null response never reaches the catch:
		// nothing is logged and result.code stays untouched.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseEditNickNameResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strEditPasswdResp true 成功 false 失败
	 * */
	public boolean parseEditPasswd(String resp, RequestResult result) {
		// Success carries no data back; the caller learns only true, or false with result.code set
		// to the server's code or 30008.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseEditPasswdResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strEditDeviceInfoResp true 成功 false 失败
	 * */
	public boolean parseEditDeviceInfo(String resp, RequestResult result) {
		// org.json's getInt converts numeric strings, so a reply whose errorcode is the string "0"
		// still counts as success.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseEditDeviceInfoResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strGetVerifyResp true 成功 false 失败
	 * */
	public boolean parseGetVerify(String resp, RequestResult result) {
		// Text that is not a JSON object, such as an HTML error page, makes the JSONObject
		// constructor throw, so the result is false with 30008.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseGetVerifyResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strCheckVerifyResp true 成功 false 失败
	 * */
	public boolean parseCheckVerify(String resp, RequestResult result) {
		// A nonzero server code is returned unchanged in result.code, which callers can tell apart
		// from the local 30008 set by the catch.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseCheckVerifyResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strUseVerifyResp true 成功 false 失败
	 * */
	public boolean parseUseVerify(String resp, RequestResult result) {
		// Extra keys in the reply are ignored; errorcode alone decides the outcome.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseUseVerifyResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strEditDeviceIconResp true 成功 false 失败
	 * */
	public boolean parseEditDeviceIcon(String resp, RequestResult result) {
		// getInt takes the integer part of a number, so an errorcode sent as 0.0 becomes 0 and
		// counts as success.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseEditDeviceIconResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strEditDeviceName true 成功 false 失败
	 * */
	public boolean parseEditDeviceName(String resp, RequestResult result) {
		// result.code is written only on failure; after true it still holds its earlier value, so
		// callers test the return value rather than the code.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseEditDeviceNameResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strEditDeviceSimResp true 成功 false 失败
	 * */
	public boolean parseEditDeviceSim(String resp, RequestResult result) {
		// Unlike parseSimpleResult, errormsg is not read, so a failing reply without errormsg
		// still yields the server's code instead of 30008.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseEditDeviceSimResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strEditAttentionMarkResp true 成功 false 失败
	 * */
	public boolean parseEditAttentionMark(String resp, RequestResult result) {
		// An errorcode of JSON null makes getInt throw, which gives false with 30008.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseEditAttentionMarkResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strBindTelephoneResp true 成功 false 失败
	 * */
	public boolean parseBindTelephone(String resp, RequestResult result) {
		// The catch takes any Exception, not only JSONException, so an unexpected runtime error
		// also returns false instead of reaching the caller.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseBindTelephoneResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strDeleteMyObjectResp true 成功 false 失败
	 * */
	public boolean parseDeleteMyObject(String resp, RequestResult result) {
		// Only errorcode is checked; the reply is not inspected for which object was removed.
		if ((resp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseDeleteMyObjectResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * ParsetrackFriendResp 解析响应
	 * 
	 * @param strTrackFriendResp
	 *            下过来的响应
	 * @param mapLineMgr
	 *            解析后需要填充的容器
	 * @param result
	 *            错误信息
	 * @return Boolean
	 * */
	public boolean parseTrackVVFriend(String strTrackFriendResp, MapLineManager mapLineMgr, RequestResult result,
			boolean needcenter, GeoPosition geoPoint) {
		// Adds one point for the followed target to mapLineMgr. geoPoint is part of the null
		// check, so it must be supplied even when needcenter is false and it goes unused.
		if ((strTrackFriendResp == null) || (mapLineMgr == null) || (result == null) || (geoPoint == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(strTrackFriendResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			}
			// errorcode 0 without a record sets 30002 and returns false, unlike parseRecentView,
			// which returns true for an empty answer.
			if (!jObj.has("record")) {
				result.code = 30002;
				return false;
			}

			JSONObject record = jObj.getJSONObject("record");

			// All eight values are read before anything is added, so a missing key leaves
			// mapLineMgr and geoPoint unchanged.
			long serverTime = record.getLong("server_time");
			long gpsTime = record.getLong("gps_time");
			long heartTime = record.getLong("heart_time");
			long sysTime = record.getLong("system_time");
			double lng = record.getDouble("lng");
			double lat = record.getDouble("lat");
			int course = record.getInt("course");
			int speed = record.getInt("speed");

			// The position is passed to TrackPoint as "lng,lat" text; lng 116.4 and lat 39.9 give
			// "116.4,39.9".
			String gpsStr = String.valueOf(lng) + "," + String.valueOf(lat);
			// With needcenter the same text goes in as both the first and second TrackPoint
			// argument (the second is where savePlayBackDataToList puts the previous point) and
			// geoPoint receives position and speed; otherwise the second argument is null and
			// geoPoint is left alone.
			if (needcenter == true) {
				mapLineMgr.addLinePoint(new TrackPoint(gpsStr, gpsStr, gpsTime, speed, course, sysTime, heartTime,
						serverTime));
				geoPoint.longitude = lng;
				geoPoint.latitude = lat;
				geoPoint.speed = speed;
			} else {
				mapLineMgr.addLinePoint(new TrackPoint(gpsStr, null, gpsTime, speed, course, sysTime, heartTime,
						serverTime));
			}

			return true;
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseQueryTrackVVFriendResp() , Exception , resp is " + strTrackFriendResp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strCmdListResp true 成功 false 失败
	 * */
	public boolean parseCmdList(String resp, RequestResult result, ArrayList<CmdItem> cmdList, DeviceInfo deviceInfo) {
		// Writes name and imei from the top level of the reply into deviceInfo, then appends a
		// CmdItem per records entry without clearing cmdList. deviceInfo is written before the
		// loop, so a bad record still leaves it updated while the call returns false with 30008.
		try {
			if ((resp == null) || (result == null) || (cmdList == null) || (deviceInfo == null)) {
				return false;
			}
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				deviceInfo.name = jObj.getString("devicename");

				deviceInfo.imei = jObj.getString("imei");

				JSONArray jArray = jObj.getJSONArray("records");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jItem = jArray.getJSONObject(i);
					CmdItem cmdItem = new CmdItem();
					// display becomes the item's name and needpasswd its password flag; all three
					// keys are required.
					cmdItem.command = jItem.getString("cmd");
					cmdItem.name = jItem.getString("display");
					cmdItem.needPassword = jItem.getBoolean("needpasswd");
					cmdList.add(cmdItem);
				}

				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseCmdListResp() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * One reply feeds three outputs: messagecount into messageCount, a VehicleStatus per locations
	 * entry and a TargetRecord per targets entry. Neither list is cleared, and locations is parsed
	 * completely before targets, so a bad target leaves every vehicle already added and returns
	 * false with 30008.
	 */
	public boolean parseIndexInfo(String strIndexInfoResp, RequestResult result, ArrayList<TargetRecord> targetList,
			ArrayList<VehicleStatus> vehicleList, MessageCount messageCount) {
		if ((strIndexInfoResp == null) || (result == null) || (targetList == null) || (vehicleList == null)
				|| (messageCount == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(strIndexInfoResp);
			int result_code;
			result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				// 得到消息数量
				JSONArray jArray = null;
				messageCount.count = jObj.getInt("messagecount");
				jArray = jObj.getJSONArray("locations");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jItem = jArray.getJSONObject(i);
					VehicleStatus vehicle = new VehicleStatus();
					// id is read as long; every key but location_status is required in a locations
					// entry.
					vehicle.id = jItem.getLong("id");
					vehicle.course = jItem.getInt("course");
					vehicle.speed = jItem.getInt("speed");
					vehicle.name = jItem.getString("name");
					vehicle.lng = jItem.getDouble("lng");
					vehicle.targetType = jItem.getInt("target_type");
					vehicle.move = jItem.getInt("move");
					vehicle.portrait = jItem.getString("portrait");
					vehicle.lat = jItem.getDouble("lat");
					// location_status is optional; when absent it is set to 1 here rather than
					// left at the class default.
					if (jItem.has("location_status")) {
						vehicle.locationStatus = jItem.getInt("location_status");
					} else {
						vehicle.locationStatus = 1;
					}

					vehicleList.add(vehicle);
				}
				// The same jArray variable is reused for the second array once the locations are
				// done.
				jArray = jObj.getJSONArray("targets");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jItem = jArray.getJSONObject(i);
					TargetRecord target = new TargetRecord();
					target.id = jItem.getLong("id");
					target.name = jItem.getString("name");
					target.portrait = jItem.getString("portrait");
					// target_type is stored in kind, and move, when present, in status.
					target.kind = jItem.getInt("target_type");
					// move is optional for targets; when absent, it keeps the TargetRecord
					// default.
					if (jItem.has("move")) {
						target.status = jItem.getInt("move");
					}

					targetList.add(target);
				}
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseIndexInfoResp() , Exception , resp is " + strIndexInfoResp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Parses the answer to sending a command. Unlike most parsers, result.code takes errorcode on
	 * every parsed reply, including 0, so a success leaves 0 there.
	 */
	public boolean parseIssuedCmd(String resp, CmdStatus cmdStatus, RequestResult result) {
		if ((resp == null) || (cmdStatus == null) || (result == null)) {
			return false;
		}

		try {
			// nextValue returns whatever JSON value the text holds; if it is an array or a plain
			// value, the cast throws ClassCastException, which the catch turns into 30008.
			JSONObject jObj = (JSONObject) new JSONTokener(resp).nextValue();
			result.code = jObj.getInt("errorcode");
			// errormsg is optional here and copied whenever present, even on success.
			if (jObj.has("errormsg"))
				result.description = jObj.getString("errormsg");
			if (result.code == 0) {
				// cmdid is read with getInt into the id field. On the 20017 path no id is read, so
				// cmdStatus.id keeps its previous value although true is returned.
				cmdStatus.id = jObj.getInt("cmdid");
				return true;
			} else if (20017 == result.code) {
				// this server error code also counts as issued
				return true;
			}

			return false;
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseIssuedCmdResp() , Exception , resp is " + resp + " , stack err info is " + sb
					+ " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Reads the state of a sent command into cmdStatus. result.code takes errorcode on every
	 * parsed reply, so a true return leaves 0 there.
	 */
	public boolean parseIssuedCmdStatus(String resp, CmdStatus cmdStatus, RequestResult result) {
		if ((resp == null) || (cmdStatus == null) || (result == null)) {
			return false;
		}

		try {
			JSONObject jObj = (JSONObject) new JSONTokener(resp).nextValue();
			result.code = jObj.getInt("errorcode");
			if (result.code != 0) {
				return false;
			}

			// A record lacking status, or a reply lacking record, throws and goes to the catch
			// below.
			JSONObject record = jObj.getJSONObject("record");
			cmdStatus.status = record.getInt("status");
			// only status 5 carries a response
			if (5 != cmdStatus.status) {
				// Any other status returns false with result.code still 0, so false here need not
				// mean the request failed; cmdStatus.status is already written and tells the
				// caller which state the command is in.
				return false;
			}

			// With status 5, a missing response still throws and returns false, but
			// cmdStatus.status stays 5.
			cmdStatus.response = record.getString("response");
			return true;
		} catch (Exception e) {
			// This catch does not touch result.code, so after an exception it holds errorcode if
			// that was read, or its earlier value otherwise.
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseIssuedCmdStatusResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Parses the opening position of a device: fills deviceInfo with type, ownership, name, icon
	 * and SIM number, adds one point whose first and second TrackPoint arguments are the same
	 * text, and moves geoPoint to it.
	 */
	public boolean addTrackInitDataToList(String resp, MapLineManager mapLineMgr, RequestResult result, MainApp app,
			GeoPosition geoPoint, DeviceInfo deviceInfo) {
		if ((resp == null) || (mapLineMgr == null) || (result == null) || (app == null) || (geoPoint == null)
				|| (deviceInfo == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			}
			if (!jObj.has("record")) {
				result.code = 30002;
				return false;
			}

			JSONObject record = jObj.getJSONObject("record");
			long gpsTime = record.getLong("gps_time");
			int speed = record.getInt("speed");
			// deviceInfo fields are written while keys are still being read, so a missing later
			// key leaves deviceInfo partly updated while no point is added and 30008 is set.
			deviceInfo.deviceType = record.getString("device_type");

			long serverTime = record.getLong("server_time");
			double lng = record.getDouble("lng");
			long heartTime = record.getLong("heart_time");
			int course = record.getInt("course");
			long sysTime = record.getLong("system_time");
			double lat = record.getDouble("lat");
			deviceInfo.owned = record.getBoolean("ismydevice");
			deviceInfo.name = record.getString("device_name");
			deviceInfo.icon = record.getInt("device_icon");
			deviceInfo.phone = record.getString("sim_card");
			// device_status is optional; when absent deviceInfo keeps its earlier value.
			if (record.has("device_status")) {
				deviceInfo.deviceStatus = record.getString("device_status");
			}

			String gpsStr = String.valueOf(lng) + "," + String.valueOf(lat);

			// Unlike parseTrackVVFriend with needcenter, geoPoint.speed is not set here, only the
			// position.
			mapLineMgr.addLinePoint(new TrackPoint(gpsStr, gpsStr, gpsTime, speed, course, sysTime, heartTime,
					serverTime));
			geoPoint.longitude = lng;
			geoPoint.latitude = lat;
			return true;
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "AddTrackInitDataToList() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * addDeviceGpsDataToList 解析响应
	 * 
	 * @param strTrackResp
	 *            下过来的响应
	 * @param mapLineMgr
	 *            解析后需要填充的容器
	 * @param deviceInfo
	 *            设备
	 * @return Boolean
	 * */
	public boolean addDeviceGpsDataToList(String strTrackResp, MapLineManager mapLineMgr, RequestResult result,
			DeviceInfo deviceInfo, boolean needcenter) {
		// deviceInfo is not in this check; it is touched only when the record carries
		// device_status.
		if ((strTrackResp == null) || (mapLineMgr == null) || (result == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(strTrackResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			}
			if (!jObj.has("record")) {
				result.code = 30002;
				return false;
			}

			JSONObject record = jObj.getJSONObject("record");

			// All values are read before any point is added, so a missing key adds nothing and
			// gives 30008.
			int course = record.getInt("course");
			long heartTime = record.getLong("heart_time");
			long sysTime = record.getLong("system_time");
			int speed = record.getInt("speed");
			long gpsTime = record.getLong("gps_time");
			double lng = record.getDouble("lng");
			long serverTime = record.getLong("server_time");
			double lat = record.getDouble("lat");

			if (record.has("device_status")) {
				deviceInfo.deviceStatus = record.getString("device_status");
			}

			String gpsStr = String.valueOf(lng) + "," + String.valueOf(lat);
			// needcenter only chooses whether the second TrackPoint argument is the point's own
			// text or null; nothing else changes, and no geoPoint is written.
			if (needcenter == true) {
				mapLineMgr.addLinePoint(new TrackPoint(gpsStr, gpsStr, gpsTime, speed, course, sysTime, heartTime,
						serverTime));

			} else {
				mapLineMgr.addLinePoint(new TrackPoint(gpsStr, null, gpsTime, speed, course, sysTime, heartTime,
						serverTime));
			}

			return true;
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "addDeviceGpsDataToList() , Exception , resp is " + strTrackResp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Appends to list without clearing it. System, heart and server times are passed as 0 for
	 * every playback point. nextCursor is written only when at least one record was parsed.
	 */
	public boolean savePlayBackDataToList(String resp, List<TrackPoint> list, PlaybackPage playbackPage, RequestResult result) {
		if ((resp == null) || (list == null) || (playbackPage == null) || (result == null)) {
			Log.e("vvgps", "SavePlayBackDataToList() , param is null!");
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			// record is read before errorcode is checked, so a server error reply without a record
			// string throws and reports 30008 instead of the server's code.
			String str = jObj.getString("record");
			// record is one string of points separated by ";", each point
			// "lng,lat,gpstime,speed,course". For "116.1,39.2,100,30,90;116.2,39.3,160,35,92" two
			// TrackPoints are appended with gps times 100 and 160.
			String[] records = str.split(";");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			}

			// split drops trailing empty strings, so a record made only of ";" characters yields
			// no elements; that path returns false without touching the list, nextCursor or
			// result.code.
			if (0 < records.length) {
				boolean firstitem = true;
				String lastgps = null;
				for (int i = 0; i < records.length; i++) {
					// A point with fewer than five fields throws ArrayIndexOutOfBoundsException
					// and a non-number throws NumberFormatException; either way the points already
					// appended stay in the list and nextCursor is not written.
					String[] recordItem = records[i].split(",");
					double lng = Double.valueOf(recordItem[0]);
					double lat = Double.valueOf(recordItem[1]);
					long gpstime = Long.valueOf(recordItem[2]);
					int speed = Integer.valueOf(recordItem[3]);
					int course = Integer.valueOf(recordItem[4]);
					// lng and lat are re-rendered through String.valueOf, so "116.10" in the reply
					// becomes "116.1" in the point text.
					String gps = String.valueOf(lng) + "," + String.valueOf(lat);
					// The first point gets its own text as the second TrackPoint argument; each
					// later one gets the previous point's text, so every point carries the one
					// before it. In the two-point example the second point's second argument is
					// "116.1,39.2".
					if (true == firstitem) {
						list.add(new TrackPoint(gps, gps, gpstime, speed, course, 0, 0, 0));
						firstitem = false;
					} else {
						list.add(new TrackPoint(gps, lastgps, gpstime, speed, course, 0, 0, 0));
					}

					// Updated after the add, so the next iteration sees this point as its
					// predecessor.
					lastgps = gps;
				}

				// with 1000 or more points, keep the gps time of the 1000th one
				if (1000 <= records.length) {
					// Index 999 is the 1000th record. With 1500 records, nextCursor is the gps
					// time of record 999; with 400 records it is 0. So 0 means fewer than 1000
					// records came back.
					String[] lastitem = records[999].split(",");
					playbackPage.nextCursor = Long.valueOf(lastitem[2]);
				} else {
					playbackPage.nextCursor = 0L;
				}

				return true;
			} else {
				Log.i("SavePlayBackDataToList", "list size is 0 ,return false");
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "SavePlayBackDataToList() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Reads a push payload with top-level type and id into a new PushExtra. There is no errorcode
	 * and no RequestResult, so null is the only failure signal, for both a null message and a
	 * parse failure.
	 */
	public PushExtra parsePushInfo(String strPushMsg) {
		if (strPushMsg == null) {
			Log.e("vvgps", "ParsePushInfo() , strPushMsg is null !");
			return null;
		}

		try {
			JSONObject jObj = new JSONObject(strPushMsg);
			PushExtra infoItem = new PushExtra();
			infoItem.type = jObj.getInt("type");
			// id is read as long; a missing type or id returns null.
			infoItem.id = jObj.getLong("id");

			return infoItem;
		} catch (Exception e) {
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParsePushInfo() , Exception , stack err info is " + sb + " , errmsg is "
					+ e.getMessage());
			return null;
		}
	}

	/**
	 * strQueryDeviceDetailResp true 成功 false 失败
	 * */
	public boolean parseDeviceDetail(String resp, DeviceInfo deviceInfo, RequestResult result) {

		// Copies eleven record fields into deviceInfo in order: efence_status into fenceStatus, vv
		// into shortNumber, hidden into hiddenFlag, need_verify into verifyFlag and so on. All are
		// required, so a missing key partway leaves the earlier fields written and returns false
		// with 30008.
		try {
			if ((resp == null) || (deviceInfo == null) || (result == null)) {
				return false;
			}
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			}
			// errorcode 0 with no record is treated as no data: 30002 and false.
			if (!jObj.has("record")) {
				result.code = 30002;
				return false;
			} else {
				JSONObject record = jObj.getJSONObject("record");
				deviceInfo.fenceStatus = record.getInt("efence_status");
				deviceInfo.shortNumber = record.getString("vv");
				deviceInfo.name = record.getString("device_name");
				deviceInfo.hiddenFlag = record.getInt("hidden");
				deviceInfo.icon = record.getInt("device_icon");
				deviceInfo.deviceType = record.getString("device_type");
				deviceInfo.verifyFlag = record.getInt("need_verify");
				deviceInfo.imei = record.getString("imei");
				// device_id is read as long.
				deviceInfo.id = record.getLong("device_id");
				deviceInfo.fansNum = record.getInt("fans_num");
				deviceInfo.phone = record.getString("sim_card");

				return true;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseQueryDeviceDetailResp() , Exception , resp is " + resp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Same shape as parseContacts, but builds ContactEntry items; the list is appended to, not
	 * cleared.
	 */
	public boolean parseContactsList(String resp, RequestResult result, ArrayList<ContactEntry> contactList) {
		if ((resp == null) || (result == null) || (contactList == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				JSONArray jArray = jObj.getJSONArray("records");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject recordItem = jArray.getJSONObject(i);
					ContactEntry contactItem = new ContactEntry();
					contactItem.name = recordItem.getString("name");
					contactItem.phone = recordItem.getString("phone");
					contactList.add(contactItem);
				}
				return true;
			} else {
				result.code = result_code;
				return false;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseContactsListResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * strLoginDataResp true 成功 false 失败
	 * */
	public boolean parseLoginData(String resp, RequestResult result, LoginCookie loginCookie) {
		// Parses a login reply, saves the user's profile to AppPrefs and the new message count to
		// MessageCounter, and hands back the session cookie in loginCookie.
		if ((resp == null) || (result == null) || (loginCookie == null)) {
			return false;
		}

		try {
			// A reply that is not a JSON object makes the cast throw, giving 30008.
			JSONObject jObj = (JSONObject) new JSONTokener(resp).nextValue();
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			}

			JSONObject record = jObj.getJSONObject("record");

			// customer_id, username, name, phone and hidden are required; a missing one fails
			// before anything is saved.
			long customerid = record.getLong("customer_id");
			String username = record.getString("username");
			String name = record.getString("name");
			String phone = record.getString("phone");
			int hidden = record.getInt("hidden");
			// portrait, worldcover, newworldmsgnumber and messageportrait are optional and fall
			// back to an empty string or 0 when absent.
			String portrait = "";
			if (record.has("portrait")) {
				portrait = record.getString("portrait");
			}

			String pictureaddress = "";
			if (record.has("worldcover")) {
				pictureaddress = record.getString("worldcover");
			}

			int newMsgCnt = 0;
			if (record.has("newworldmsgnumber")) {
				// newworldmsgnumber is read as a string and converted with Integer.valueOf, so a
				// non-numeric value such as "3.5" throws and the login fails with 30008 before
				// anything is saved.
				newMsgCnt = Integer.valueOf(record.getString("newworldmsgnumber"));
			}

			String messagePortrait = "";
			if (record.has("messageportrait")) {
				messagePortrait = record.getString("messageportrait");
			}

			// A customer_id of 0 is rejected with 10004 after all fields were read, and nothing is
			// saved.
			if (0 == customerid) {
				result.code = 10004;
				return false;
			} else {
				// Preferences are written only once every field above has parsed. The token is
				// read last, so a missing token throws after these writes and leaves loginCookie
				// unchanged while the method returns false with 30008.
				AppPrefs.getInstance().setUserId(customerid);
				AppPrefs.getInstance().setUsername(username);
				AppPrefs.getInstance().setNickname(name);
				AppPrefs.getInstance().saveHidden(hidden);
				AppPrefs.getInstance().setPhone(phone);
				AppPrefs.getInstance().setHeadUrl(portrait);
				AppPrefs.getInstance().setWorldCover(pictureaddress);
				MessageCounter.setNewWorldMsgCount(newMsgCnt);
				AppPrefs.getInstance().setUnreadTianyaHead(messagePortrait);

				// The cookie is "token=" followed by the token; a token of abc gives "token=abc".
				loginCookie.cookie = "token=" + record.getString("token");
				return true;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			// Unlike most catches here, this log carries neither the response nor the exception
			// message, only the trace.
			Log.e("vvgps", "ParseLoginData() , Exception , stack err info is " + sb);
			return false;
		}
	}

	/**
	 * Has no RequestResult, so false covers a null response, a nonzero errorcode and a parse
	 * failure alike. versionInfo is not checked for null; a null one throws at the first write,
	 * which the catch turns into false.
	 */
	public boolean parseVersionInfo(String strVerResp, VersionInfo versionInfo) {
		try {
			if (strVerResp == null) {
				Log.e("vvgps", "ParseLoginError() , strVerResp is null!");
				return false;
			}
			JSONObject jObj = (JSONObject) new JSONTokener(strVerResp).nextValue();
			// The server's code is not kept anywhere; only success or failure reaches the caller.
			if (jObj.getInt("errorcode") != 0) {
				return false;
			}
			JSONObject record = jObj.getJSONObject("record");
			if (null == record) {
				return false;
			}

			// download_url and version are both required strings, written in this order.
			versionInfo.downloadUrl = record.getString("download_url");
			versionInfo.version = record.getString("version");

			return true;
		} catch (Exception e) {
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseVersionInfo() , Exception , resp is " + strVerResp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Reads a Baidu reverse geocoding reply; each entry in result.pois becomes a NearbyPlace with
	 * name, point.x as longitude and point.y as latitude.
	 */
	public boolean parseGeocodePois(String strGesResp, ArrayList<NearbyPlace> places, RequestResult result) {
		// result is not part of this check; it is written only in the catch.
		if ((strGesResp == null) || (places == null)) {
			Log.e("vvgps", "ParseBaiduGesResp() , strGesResp is null!");
			return false;
		}

		try {
			JSONObject jObj = (JSONObject) new JSONTokener(strGesResp).nextValue();
			// 百度地图接口 0 请求成功 非0 失败
			int status = jObj.getInt("status");
			if (0 != status) {
				Log.e("vvgps", "ParseBaiduGesResp() , 请求百度逆地理位置解析接口返回状态错误!");
				return false;
			}

			JSONObject result_obj = jObj.getJSONObject("result");
			if (null == result_obj) {
				Log.e("vvgps", "ParseBaiduGesResp() , 解析百度地理信息,result 字段为null!");
				return false;
			}

			JSONArray pois = result_obj.getJSONArray("pois");
			// An empty pois array returns false even though status was 0, so false here can also
			// mean no places nearby.
			if (0 == pois.length()) {
				return false;
			}

			// Places are appended to the caller's list without clearing it; a bad poi stops the
			// loop with the earlier places kept.
			for (int i = 0; i < pois.length(); i++) {
				NearbyPlace place = new NearbyPlace();
				place.name = pois.getJSONObject(i).getString("name");
				place.longitude = pois.getJSONObject(i).getJSONObject("point").getDouble("x");
				place.latitude = pois.getJSONObject(i).getJSONObject("point").getDouble("y");
				places.add(place);
			}

			return true;
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseBaiduGesResp() , Exception , resp is " + strGesResp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Builds a display address from the same kind of reply: formatted_address alone when there are
	 * no pois, otherwise formatted_address, a comma and a phrase naming the nearest poi with its
	 * distance in metres. null covers a null reply and any parse failure.
	 */
	public String getAddressByPois(String strGesResp) {

		try {
			if (strGesResp == null) {
				Log.e("vvgps", "ParseBaiduGesResp() , strGesResp is null!");
				return null;
			}

			JSONObject jObj = (JSONObject) new JSONTokener(strGesResp).nextValue();
			// 百度地图接口 0 请求成功 非0 失败
			int status = jObj.getInt("status");
			// A nonzero status is only logged; parsing goes on and still returns an address if
			// result and formatted_address are present.
			if (0 != status) {
				Log.e("vvgps", "ParseBaiduGesResp() , 请求百度逆地理位置解析接口返回状态错误!");
			}

			JSONObject result_obj = jObj.getJSONObject("result");
			if (null == result_obj) {
				Log.e("vvgps", "ParseBaiduGesResp() , 解析百度地理信息,result 字段为null!");
				return null;
			}

			String formatted_address = result_obj.getString("formatted_address");

			JSONArray pois = result_obj.getJSONArray("pois");
			if (0 == pois.length()) {
				return formatted_address;
			}

			// Linear scan for the smallest distance. The test is strict, so on ties the earliest
			// poi wins: distances 120, 45, 45 give index 1 and 45.
			int minDistanceIndex = 0;
			// distance is read with getInt, so a fractional distance such as 45.7 is cut to 45.
			int minDistance = pois.getJSONObject(0).getInt("distance");
			for (int i = 0; i < pois.length(); i++) {
				if (pois.getJSONObject(i).getInt("distance") < minDistance) {
					minDistanceIndex = i;
					minDistance = pois.getJSONObject(i).getInt("distance");
				}
			}

			// The phrase is "距离" then the poi name, the distance and "米"; a poi named X at 45
			// gives "距离X45米", and the return value is that phrase after formatted_address and a
			// comma.
			String distancestr = "距离" + pois.getJSONObject(minDistanceIndex).getString("name") + String.valueOf(minDistance)
					+ "米";

			return formatted_address + "," + distancestr;
		} catch (Exception e) {
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseBaiduGesResp() , Exception , resp is " + strGesResp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return null;
		}
	}

	/**
	 * On success reads efence_id from the top level of the reply, not from a record object, into
	 * elecFenceInfo; nothing else is copied.
	 */
	public boolean parseElecFenceEdit(String strEfenceResp, RequestResult result, ElecFenceInfo elecFenceInfo) {

		try {
			if ((strEfenceResp == null) || (elecFenceInfo == null) || (result == null)) {
				return false;
			}
			JSONObject jObj = new JSONObject(strEfenceResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			} else {
				elecFenceInfo.efenceId = jObj.getInt("efence_id");

				return true;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseElecFenceEditResp() , Exception , stack err info is " + sb + " , errmsg is "
					+ e.getMessage());
			return false;
		}
	}

	/**
	 * Builds a new ElecFenceInfo from the record. null covers every failure; the no-record and
	 * empty-record cases return null without setting result.code, so the caller sees whatever code
	 * was there before.
	 */
	public ElecFenceInfo parseElecFenceQuery(String strEfenceResp, RequestResult result) {
		try {
			if ((strEfenceResp == null) || (result == null)) {
				return null;
			}

			JSONObject jObj = new JSONObject(strEfenceResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return null;
			} else {
				if (!jObj.has("record")) {
					return null;
				}

				JSONObject record = null;
				record = jObj.getJSONObject("record");

				// An empty record object {} also means no fence is set.
				if (0 == record.length()) {
					return null;
				}
				ElecFenceInfo elecFenceInfo = new ElecFenceInfo();
				elecFenceInfo.efenceId = record.getInt("efence_id");
				// is_open goes into enabled and alarm_type into fenceType, both as int.
				elecFenceInfo.enabled = record.getInt("is_open");
				elecFenceInfo.fenceType = record.getInt("alarm_type");

				// shape_param holds three comma separated numbers
				String shapeParam = record.getString("shape_param");
				// For example, "116.40,39.91,500" gives longitude 116.40, latitude 39.91 and
				// radius 500. Without a first comma, indexOf gives -1 and substring throws, so the
				// call returns null with 30008.
				int comma1 = shapeParam.indexOf(',');
				// The second search starts just after the first comma, so a value with only one
				// comma gives -1 here and the substring below throws, returning null with 30008.
				int comma2 = shapeParam.indexOf(',', comma1 + 1);
				elecFenceInfo.longitude = Double.valueOf(shapeParam.substring(0, comma1));
				elecFenceInfo.latitude = Double.valueOf(shapeParam.substring(comma1 + 1, comma2));
				// Everything after the second comma is the radius, so a fourth value such as
				// "116.40,39.91,500,1" makes Double.valueOf throw.
				elecFenceInfo.radius = Double.valueOf(shapeParam.substring(comma2 + 1));

				return elecFenceInfo;
			}

		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseElecFenceQueryResp() , Exception , stack err info is " + sb + " , errmsg is "
					+ e.getMessage());
			return null;
		}
	}

	/**
	 * Status-only parser for the fence switch: zero is true, a nonzero code is copied and errormsg
	 * is not read.
	 */
	public boolean parseElecFenceOpen(String strElecFenceOpenResp, RequestResult result) {
		if ((strElecFenceOpenResp == null) || (result == null)) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(strElecFenceOpenResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseElecFenceOpenResp() , Exception , stack err info is " + sb + " , errmsg is "
					+ e.getMessage());
			return false;
		}
	}

	/**
	 * strUploadHeadResp true 成功 false 失败
	 * */
	public boolean parseUploadHead(String resp, RequestResult result, UploadHeadResult uploadHeadResult) {
		// On success the new portrait address is read from the top level into
		// uploadHeadResult.url. On failure errormsg is copied as well, and a missing errormsg
		// turns the outcome into 30008.
		if ((resp == null) || (result == null) || (uploadHeadResult == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(resp);
			int result_code = jObj.getInt("errorcode");
			if (result_code != 0) {
				result.code = result_code;
				result.description = jObj.getString("errormsg");
				return false;
			} else {
				uploadHeadResult.url = jObj.getString("portrait");
				return true;
			}
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseUploadHeadResp() , Exception , resp is " + resp + " , stack err info is "
					+ sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * The IM service's token, into result.token; a parse failure is 30012.
	 */
	public boolean parseRcToken(String resp, RequestResult result) {
		// result.code takes errorcode whenever it was read, so success leaves 0. The token comes
		// from record.token; any exception, even one after errorcode was read, overwrites the code
		// with 30012 instead of 30008.
		try {
			JSONObject jObj = new JSONObject(resp);
			result.code = jObj.getInt("errorcode");
			if (result.code != 0) {
				return false;
			}
			result.token = jObj.getJSONObject("record").getString("token");
			return true;
		} catch (Exception e) {
			result.code = 30012;
			// This log carries the response and message but no stack trace.
			Log.e("vvgps", "ParseRcToken() , Exception , resp is " + resp + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Fills friendDetail from the record: friendship flag, verify and visibility settings, remark,
	 * id, name, optional portrait and the image list.
	 */
	public boolean parseUserDetail(String strUserDetailResp, RequestResult result,
			FriendDetail friendDetail) {
		if ((strUserDetailResp == null) || (result == null) || (friendDetail == null)) {
			result.code = 10004;
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(strUserDetailResp);
			int result_code = jObj.getInt("errorcode");
			if (result_code == 0) {
				JSONObject jParseObj = jObj.getJSONObject("record");
				// Fields are written in order, so a missing later field throws after the earlier
				// ones are already set on the detail.
				friendDetail.isFriend = jParseObj.getBoolean("is_friend");
				friendDetail.addVerify = jParseObj.getInt("add_verify");
				friendDetail.visible = jParseObj.getInt("visible");
				friendDetail.friendRemark = jParseObj.getString("friend_remark");
				// friend_id is read as long; add_verify and visible as int.
				friendDetail.id = jParseObj.getLong("friend_id");
				friendDetail.friendName = jParseObj.getString("friend_name");
				// portrait is optional; when absent friendDetail.portrait keeps its earlier value.
				if (jParseObj.has("portrait")) {
					friendDetail.portrait = jParseObj.getString("portrait");
				}
				// Reset before the loop, so images never keeps a value from an earlier call on the
				// same detail.
				friendDetail.images = "";

				// images are joined into one comma terminated string
				JSONArray jArray = jParseObj.getJSONArray("images");
				// For images ["a.jpg","b.jpg"] the field becomes "a.jpg,b.jpg,", with a comma
				// after every item including the last; an empty array leaves it empty.
				for (int i = 0; i < jArray.length(); i++) {
					String strImageItem = jArray.getString(i);
					friendDetail.images = friendDetail.images + strImageItem;
					friendDetail.images = friendDetail.images + ",";
				}
			} else {
				result.code = result_code;
				return false;
			}
			// Reached only after the errorcode 0 branch finished, since the else branch returns.
			return true;
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseUserDetail() , Exception , resp is " + strUserDetailResp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}

	/**
	 * Reads an alarm push payload: type and alarmid at the top level, with no errorcode.
	 * result.code is written only when parsing fails, so after true it keeps its earlier value.
	 */
	public boolean parseVvAlarmMessage(String strVvAlarmMessageResp, RequestResult result, PushInfo pushInfo) {
		if ((strVvAlarmMessageResp == null) || (result == null) || (pushInfo == null)) {
			return false;
		}

		try {
			JSONObject jObj = new JSONObject(strVvAlarmMessageResp);
			pushInfo.type = jObj.getInt("type");
			// alarmid is read as long; pushInfo.type is already written if this key is missing and
			// the call fails.
			pushInfo.alarmId = jObj.getLong("alarmid");
			return true;
		} catch (Exception e) {
			result.code = 30008;
			StackTraceElement[] trace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement traceElement : trace) {
				sb.append(traceElement.toString());
				sb.append("\n");
			}
			Log.e("vvgps", "ParseVVAlarmMessage() , Exception , resp is " + strVvAlarmMessageResp
					+ " , stack err info is " + sb + " , errmsg is " + e.getMessage());
			return false;
		}
	}
}
