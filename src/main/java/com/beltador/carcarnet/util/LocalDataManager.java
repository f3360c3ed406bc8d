package com.beltador.carcarnet.util;

import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.data.ContactInfo;
import com.beltador.carcarnet.data.FriendDetail;
import com.beltador.carcarnet.database.LocalStore;

public class LocalDataManager {
	private static LocalDataManager instance = null;
	private static String lock = "instance";
	private static MainApp app = null;
	private static LocalStore dao = null;
	
	private String friendLock = new String("friendlist");
	private String groupLock = new String("grouplist");
	
	private LocalDataManager(){
		dao = new LocalStore();
		dao.openHelper(app);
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
		dao.openHelper(app);
	}
	
	public ContactInfo getFriend(String uid){
		synchronized ( friendLock ){
			attachApp(app);
			return dao.queryFriend(uid);
		}
	}
	
	public void saveFriend(FriendDetail info){
		synchronized ( friendLock ){
			attachApp(app);
			dao.saveFriend(info);
		}
	}
}
