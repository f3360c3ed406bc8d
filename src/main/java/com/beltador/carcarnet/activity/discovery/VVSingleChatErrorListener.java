/*
 * Adds no handling of its own: a failed name lookup reaches only the inherited onErrorResponse of
 * VolleyErrorLogger.
 */
package com.beltador.carcarnet.activity.discovery;

import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 单聊 查询聊天对象名称 请求失败监听器实现：只记录日志，标题保持为空
 */
class VVSingleChatErrorListener extends VolleyErrorLogger {
	final VVSingleChatActivity activity;

	VVSingleChatErrorListener(VVSingleChatActivity owner) {
		activity = owner;
	}
}
