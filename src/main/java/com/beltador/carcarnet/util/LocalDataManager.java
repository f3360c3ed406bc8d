/*
 * Process-wide gateway to LocalStore that serializes friend reads and writes on one lock. setApp
 * must run before the first getInstance, because the constructor opens the store's helper with the
 * static app reference.
 */
package com.beltador.carcarnet.util;

import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.data.ContactInfo;
import com.beltador.carcarnet.data.FriendDetail;
import com.beltador.carcarnet.database.LocalStore;

public class LocalDataManager {
	private static LocalDataManager instance = null;
	private static String lock = "instance";
	private static MainApp app = null;
	private static LocalStore localStore = null;
	
	private String friendLock = new String("friendlist");
	private String groupLock = new String("grouplist");
	
	private LocalDataManager(){
		localStore = new LocalStore();
		localStore.openHelper(app);
	}
	
	public static LocalDataManager getInstance(){
		synchronized ( lock ) {
		if( null == instance ){
			instance = new LocalDataManager();
		}
		}
		return instance;
	}
	
	public static void setApp(MainApp a){
		app = a;
	}
	
	private static void attachApp(MainApp app){
		localStore.openHelper(app);
	}
	
	/**
	 * Each call gives the store a new helper for the current app before the query, and does so
	 * while holding friendLock.
	 */
	public ContactInfo getFriend(String uid){
		synchronized ( friendLock ){
			attachApp(app);
			return localStore.queryFriend(uid);
		}
	}
	
	public void saveFriend(FriendDetail info){
		synchronized ( friendLock ){
			attachApp(app);
			localStore.saveFriend(info);
		}
	}
}
