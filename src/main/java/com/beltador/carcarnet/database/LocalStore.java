/*
 * Reads and writes the current user's friend rows and track rows in a local SQLite database, with
 * friend rows scoped by the user id held in AppPrefs. openHelper must run once before any other
 * call. Each method then takes a fresh database from the helper, runs one lookup and at most one
 * write, and closes both the cursor and the database before it returns.
 */
package com.beltador.carcarnet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltador.carcarnet.data.ContactInfo;
import com.beltador.carcarnet.data.FriendDetail;
import com.beltador.carcarnet.util.AppPrefs;

public class LocalStore {
	/**
	 * Set by openHelper and null until then, so every query method depends on that call having run
	 * first.
	 */
	private TrackDbHelper helper = null;
	/**
	 * Reassigned by each method and closed before that method returns; it is never held open
	 * between calls.
	 */
	private SQLiteDatabase database = null;
	
	/**
	 * The file name here and the schema version 3 passed to the helper decide which database file
	 * is opened and whether the helper's upgrade path runs.
	 */
	private final String dbName = "vvgps.db";
	private final String trackTable = "table_vvtrackrecord";
	private final String friendTable = "table_vvfriendlist";
	private final String groupTable = "table_vvgrouplist";
	
	public LocalStore(){
	}
	
	/**
	 * Looks up one friend of the current user and returns null when no row matches. The key
	 * (mycustomid, friend_id) allows at most one row, so the loop fills a single object; if more
	 * rows came back, the last one read would win.
	 */
	public ContactInfo queryFriend(String friendId){
		ContactInfo friend = null;
		long uid = AppPrefs.getInstance().getUserId();
		database = helper.getReadableDatabase();
		Cursor cursor = database.query(
				friendTable, 
				new String[] {
					"allow_end_time","friend_id","friend_name","bIsChoosed",
					"nVisible","headurl","mycustomid"
				}, 
				"mycustomid=? and friend_id=?", 
				new String[] { String.valueOf(uid),friendId },
				null, null, null
		);
		
		if (cursor != null  &&  cursor.moveToFirst()) {
			do { 
				friend = new ContactInfo();
				friend.allowEndTime = cursor.getLong(cursor.getColumnIndex("allow_end_time"));
				friend.id = cursor.getLong(cursor.getColumnIndex("friend_id"));
				friend.name = cursor.getString(cursor.getColumnIndex("friend_name"));
				// Stored as an integer flag: exactly 1 means chosen, and any other value,
				// including 0, means not chosen.
				int chosen = cursor.getInt(cursor.getColumnIndex("bIsChoosed"));
				if( 1 == chosen ){
					friend.chosen = true;
				}
				else{
					friend.chosen = false;
				}
				friend.visible = cursor.getInt(cursor.getColumnIndex("nVisible"));
				friend.headUrl = cursor.getString(cursor.getColumnIndex("headurl"));
			}while(cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return friend;
	}
	
	public void openHelper(Context context){
		helper = new TrackDbHelper(context, dbName, 3);
	}
	
	/**
	 * Inserts the friend only when no row with the same user id and friend id exists. An existing
	 * row is left as it is, so a changed name or avatar for a known friend is not written here.
	 */
	public void saveFriend(FriendDetail info){
		long uid = AppPrefs.getInstance().getUserId();
		database = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("mycustomid", uid);
		values.put("friend_id", info.id);
		values.put("friend_name", info.friendName);
		values.put("headurl", info.portrait);
		
		Cursor cursor = database.query(
				friendTable, 
				new String[] { "mycustomid","friend_id" }, 
				"mycustomid=? and friend_id=?", 
				new String[] { String.valueOf(uid),String.valueOf(info.id)},
				null, null, null
		);

		if( cursor!=null && cursor.getCount()==0 ){
			database.insert(friendTable, null, values);
		}
		
		cursor.close();
		database.close();
	}
	
	/**
	 * Upserts a track row keyed on owner, friend and record type, the same three columns as the
	 * table's primary key. The lookup decides between insert and update, so saving the same record
	 * again replaces its last message and counters instead of failing on the key.
	 */
	public void saveTrack(TrackRecord r){
		database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mycustomid", r.ownerId);
		values.put("vvid", r.friendId);
		values.put("vvname", r.friendNickname);
		values.put("idtype", r.recordType);
		values.put("isTop", r.isTop);
		values.put("lastmsg", r.lastMsg);
		values.put("lastmsgtype", r.lastMsgType);
		// The record's creation time is what goes into the last-message-time column.
		values.put("lastmsgtime", r.createTime);
		values.put("unreadcount", r.unreadCount);
		values.put("isfriend", r.isFriend);
		values.put("cantrack", r.canTrack);
		values.put("headurl", r.headUrl);

		// The same string forms of the key feed both the lookup and the update's where clause, so
		// both target the same row.
		String ownerId = String.valueOf(r.ownerId);
		String friendId = String.valueOf(r.friendId);
		String recordType = String.valueOf(r.recordType);

		Cursor cursor = database.query(
				trackTable, 
				new String[] { "mycustomid","vvid","vvname" }, 
				"mycustomid=? and vvid=? and idtype=?", 
				new String[] { ownerId,friendId,recordType},
				null, null, null
		);
		if( cursor != null ){
			if( 0 == cursor.getCount() ){
				database.insert(trackTable, null, values);
			}
			else{
				database.update(trackTable, values, "mycustomid=? and vvid=? and idtype=?", new String[] { ownerId,friendId,recordType });
			}
		}
		cursor.close();
		database.close();
	}

}
