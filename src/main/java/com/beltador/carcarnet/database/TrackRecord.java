/*
 * Plain row holder with no logic or validation; every field is public, and unset ones keep Java
 * defaults, 0 or null.
 */
package com.beltador.carcarnet.database;

/**
 * One row of table_vvtrackrecord: who (ownerId) tracked whom (friendId, recordType 1 = a friend)
 * and when, as LocalStore.saveTrack stores it.
 */
public class TrackRecord {
	public long ownerId;
	public long friendId;
	public String friendNickname;
	public int recordType;
	public int isTop;
	public String lastMsg;
	public int lastMsgType;
	public long createTime;
	public int unreadCount;
	public int isFriend;
	public int canTrack;
	public String headUrl;
}
