/*
 * Plain holder with public fields and no logic; unset fields keep Java defaults, false, 0 or null.
 */
package com.beltador.carcarnet.data;

/**
 * A friend's details as ResponseParser.parseUserDetail fills them; LocalStore.saveFriend keeps
 * id, friendName and portrait.
 */
public class FriendDetail {

	public boolean isFriend;
	public int addVerify;
	public int visible;
	public String friendRemark;
	public long id;
	public String friendName;
	public String portrait;
	public String images;

}
