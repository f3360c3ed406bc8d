/*
 * Process-wide static count; setNewWorldMsgCount just overwrites it, with no checks or
 * synchronization.
 */
package com.beltador.carcarnet.common;

/**
 * Unread count of new "world" messages, set from the login reply.
 */
public class MessageCounter {

	public static int newWorldMsgCount = 0;

	public static void setNewWorldMsgCount(int count) {
		newWorldMsgCount = count;
	}

}
