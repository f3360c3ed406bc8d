/*
 * Creates and upgrades the SQLite schema behind LocalStore: a track-record table, a friend list
 * and a group list. Each table is keyed on the owning user id plus an item id, and the track table
 * adds the record type to its key. On upgrade the track table is altered in place so its rows
 * survive, while the friend and group tables are dropped and rebuilt empty.
 */
package com.beltador.carcarnet.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrackDbHelper extends SQLiteOpenHelper {
	public TrackDbHelper(Context context, String name, int version){
		this(context, name, null, version);
	}
	
	public TrackDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key (mycustomid, vvid, idtype) lets the same contact appear once per
		// record type for each owning user.
		db.execSQL("create table table_vvtrackrecord("
				+ "mycustomid BIGINT,"
				+ "vvid BIGINT,"
				+ "vvname varchar(50),"
				+ "idtype INTEGER,"
				+ "isTop INTEGER,"
				+ "visible INTEGER,"
				+ "lastmsg varchar(50),"
				+ "lastmsgtype INTEGER,"
				+ "lastmsgtime BIGINT,"
				+ "unreadcount INTEGER,"
				+ "isfriend INTEGER,"
				+ "cantrack INTEGER,"
				+ "headurl varchar(150),"
				+ "primary key(mycustomid,vvid,idtype)"
				+ ")");
		
		db.execSQL("create table table_vvfriendlist("
				+ "allow_end_time BIGINT,"
				+ "mycustomid BIGINT,"
				+ "friend_id BIGINT,"
				+ "friend_name varchar(50),"
				+ "bIsChoosed INTEGER,"
				+ "nVisible INTEGER,"
				+ "headurl varchar(150),"
				+ "primary key(mycustomid,friend_id)"
				+ ")"
		);
		
		db.execSQL("create table table_vvgrouplist("
				+ "admin BIGINT,"
				+ "mycustomid BIGINT,"
				+ "qun_id BIGINT,"
				+ "qun_name varchar(50),"
				+ "headurl varchar(150),"
				+ "primary key(mycustomid,qun_id)"
				+ ")"
		);
	}

	/**
	 * Runs when the stored version is lower than the one passed to the constructor. Only a move to
	 * version 3 adds the two track columns. Every upgrade clears the friend and group tables, so
	 * their contents are lost and must be saved again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if( 3 == newVersion ){
			db.execSQL("alter table table_vvtrackrecord add column cantrack BIGINT");
			db.execSQL("alter table table_vvtrackrecord add column headurl varchar(150)");
		}
		
		db.execSQL("drop table if exists table_vvfriendlist");
		db.execSQL("create table if not exists table_vvfriendlist("
				+ "allow_end_time BIGINT,"
				+ "mycustomid BIGINT,"
				+ "friend_id BIGINT,"
				+ "friend_name varchar(50),"
				+ "bIsChoosed INTEGER,"
				+ "nVisible INTEGER,"
				+ "headurl varchar(150),"
				+ "primary key(mycustomid,friend_id)"
				+ ")"
		);
		
		db.execSQL("drop table if exists table_vvgrouplist");
		db.execSQL("create table if not exists table_vvgrouplist("
				+ "admin BIGINT,"
				+ "mycustomid BIGINT,"
				+ "qun_id BIGINT,"
				+ "qun_name varchar(50),"
				+ "headurl varchar(150),"
				+ "primary key(mycustomid,qun_id)"
				+ ")"
		);
	}
}
