/*
 * Keeps the signed-in user's settings in one process-wide object backed by the app's private
 * shared-preferences file, and every setter writes synchronously with commit. setApp must be
 * called before any read or write, because every method reaches the file through the static app
 * reference. Most getters reread the file on each call and overwrite the field in memory, so those
 * fields only hold the last value read. Head URL and phone are served from memory once non-empty,
 * and the ticket lives only in memory. Location uses -200 as an unset marker.
 */
package com.beltador.carcarnet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.data.GeoPosition;
import com.beltador.carcarnet.data.TargetRecord;

public class AppPrefs {
	private static AppPrefs instance = null;
	/**
	 * Shared monitor for lazy creation, so concurrent first calls to getInstance build only one
	 * object.
	 */
	private static String lock = "instance";
	/**
	 * Static, so it is shared by the single instance; it stays null until setApp runs.
	 */
	private static MainApp app = null;
	
	private String rcToken = "";
	private String cookie = "";
	private String loginUrl = "";
	
	private String versionName = null;
	private long userId = 0;
	private String username = "";
	private String nickname = "";
	private String password = "";
	private String email = "";	
	private String headUrl = "";
	private String phone = "";
	private String worldCover = "";
	private String unreadTianyaHead = "";
	
	/**
	 * True until the first valid coordinates are stored; after that, saveLocation ignores new
	 * positions for the life of this object.
	 */
	private Boolean firstLocation = true;
	/**
	 * -200 lies outside the valid longitude and latitude ranges, so it marks that no position has
	 * been loaded yet.
	 */
	private double longitude = -200;
	private double latitude = -200;
	
	private int hidden = 0;
	
	private boolean watchFollow = false;
	
	/**
	 * Kept only in memory: it is never written to preferences and is empty again after the process
	 * restarts.
	 */
	private String ticket = "";
	
	private String cookieLock = new String("CookieLock");
	private String loginUrlLock = new String("loginurl");

	private AppPrefs(){
	}
	
	/**
	 * Creates the instance on first use inside the lock; later calls return the same object.
	 */
	public static AppPrefs getInstance(){
		synchronized ( lock ) {
		if( null == instance ){
			instance = new AppPrefs();
		}
		}
		return instance;
	}
	
	/**
	 * Drops any coordinate equal to the -200 marker or exactly 0.0. Only the first accepted pair
	 * is kept and saved as strings; for example, (114.1, 22.5) followed by (114.2, 22.6) leaves
	 * 114.1 and 22.5 stored.
	 */
	public void saveLocation(double newLongitude,double newLatitude){
		if( -200==newLongitude || -200==newLatitude || 0.0==newLongitude || 0.0==newLatitude){
			return;
		}
		if( firstLocation ){
			longitude = newLongitude;
			latitude = newLatitude;
			SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("custom_longitude", String.valueOf(longitude));
			editor.putString("custom_latitude", String.valueOf(latitude));
			editor.commit();
			firstLocation = false;
		}
	}
	
	/**
	 * Updates the field and the stored value together, so getHidden, which rereads the file, sees
	 * the new flag.
	 */
	public void saveHidden(int flag){
		hidden = flag;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("custom_hidden", hidden);
		editor.commit();
	}
	
	/**
	 * Saved as a string, not a long; getUserId parses it back, and LocalStore uses that value to
	 * scope friend rows.
	 */
	public void setUserId(long id){
		userId = id;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_id", String.valueOf(userId));
		editor.commit();
	}
	
	public void setApp(MainApp a){
		app = a;
	}
	
	/**
	 * Stores the contact's id, name, kind and icon under fixed keys, replacing any recent contact
	 * saved before.
	 */
	public void saveRecentContact(TargetRecord r){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("recent_id", r.id);
		editor.putString("recent_name", r.name);
		editor.putInt("recent_type", r.kind);
		editor.putString("recent_icon", r.portrait);
		editor.commit();
	}
	
	public void setRcToken(String token){
		rcToken = token;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_rctoken", rcToken);
		editor.commit();
	}
	/**
	 * Generic string write; getPref reads the same keys and returns an empty string for a missing
	 * key.
	 */
	public void savePref(String key,String value){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getRcToken(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		rcToken = prefs.getString("custom_rctoken", "");
		return rcToken;
	}
	
	public void setCookie(String c){
		cookie = c;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_cookie", cookie);
		editor.commit();
	}
	public String getCookie(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		cookie = prefs.getString("custom_cookie", "");
		return cookie;
	}
	
	/**
	 * Serialized on loginUrlLock, so two concurrent saves cannot interleave the field update with
	 * the commit.
	 */
	public void saveLoginUrl(String url){
		synchronized(loginUrlLock){
			loginUrl = url;
			SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("custom_loginurl", loginUrl);
			editor.commit();
		}
	}
	
	public String getVersionName(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		versionName = prefs.getString("custom_vername", "");
		return versionName;
	}
	public void setVersionName(String v){
		versionName = v;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_vername", versionName);
		editor.commit();
	}
	
	/**
	 * Parses the stored string with Long.valueOf and returns 0 when no id has been saved, since
	 * the default string is 0.
	 */
	public long getUserId(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		userId = Long.valueOf(prefs.getString("custom_id", "0"));
		return userId;
	}
	
	public void setUsername(String name){
		username = name;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_username", username);
		editor.commit();
	}
	public String getUsername(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		username = prefs.getString("custom_username", "");
		return username;
	}
	
	public void setNickname(String name){
		nickname = name;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_nickname", nickname);
		editor.commit();
	}
	public String getNickname(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		nickname = prefs.getString("custom_nickname", "");
		return nickname;
	}
	
	public void setEmail(String e){
		email = e;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_email", email);
		editor.commit();
	}
	public String getEmail(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		email = prefs.getString("custom_email", "");
		return email;
	}
	
	public void setPassword(String p){
		password = p;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_password", password);
		editor.commit();
	}
	public String getPassword(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		password = prefs.getString("custom_password", "");
		return password;
	}
	
	public void setHeadUrl(String url){
		headUrl = url;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_headurl", headUrl);
		editor.commit();
	}
	/**
	 * Reads the file only while the cached value is null or empty. Once a non-empty URL is cached,
	 * later changes to the same key made through savePref are not seen here.
	 */
	public String getHeadUrl(){
		if( headUrl==null || headUrl.equals("") ){
			SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
			headUrl = prefs.getString("custom_headurl", "");
		}
		return headUrl;
	}
	
	public void setWorldCover(String value){
		worldCover = value;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("world_cover", worldCover);
		editor.commit();
	}
	
	/**
	 * Cached the same way as the head URL: the stored value is read only while the phone field is
	 * null or empty.
	 */
	public String getPhone(){
		if( phone==null || phone.equals("") ){
			SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
			phone = prefs.getString("custom_phone", "");
		}
		return phone;
	}
	
	/**
	 * Returns 0 when no flag has been saved.
	 */
	public int getHidden(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		hidden = prefs.getInt("custom_hidden", 0);
		return hidden;
	}
	
	public void setUnreadTianyaHead(String value){
		unreadTianyaHead = value;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("unreadtianyahead", unreadTianyaHead);
		editor.commit();
	}
	
	public void setPhone(String p){
		phone = p;
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("custom_phone", phone);
		editor.commit();
	}
	
	/**
	 * Only the stored boolean changes here; isWatchFollow rereads it and defaults to false.
	 */
	public void startWatchFollow(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("watch_follow", true);
		editor.commit();
	}
	public void stopWatchFollow(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("watch_follow", false);
		editor.commit();
	}
	public boolean isWatchFollow(){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		watchFollow = prefs.getBoolean("watch_follow", false);
		return watchFollow;
	}
	
	public void setTicket(String t){
		ticket = t;
	}
	public String getTicket(){
		return ticket;
	}
	
	public String getPref(String key){
		SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
	
	/**
	 * Returns the coordinates in memory when both are set; otherwise it loads the saved strings
	 * and caches them. If either saved string is missing, fixed fallback coordinates are returned
	 * without being cached, so the file is checked again on the next call.
	 */
	public GeoPosition getLocation(){
		GeoPosition point = new GeoPosition();
		if( -200 == longitude  || -200== latitude ){
			SharedPreferences prefs = app.getSharedPreferences("beltador_carcarnet",Context.MODE_PRIVATE);
			String strLng = prefs.getString("custom_longitude", "");
			String strLat = prefs.getString("custom_latitude", "");
			if( strLng.equals("") || strLat.equals("") ){
				point.longitude = 114.067489;
				point.latitude = 22.547422;
			}else{
				longitude = Double.valueOf(strLng);
				latitude = Double.valueOf(strLat);
				point.longitude = longitude;
				point.latitude = latitude;
			}
		}
		else{
			point.longitude = longitude;
			point.latitude = latitude;
		}
		return point;
	}

}
