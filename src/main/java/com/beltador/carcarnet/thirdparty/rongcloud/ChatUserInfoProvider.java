/*
 * Each lookup passes the chat user id to RongManager.getUserInfo and returns its answer unchanged.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云用户信息提供者：名称和头像来自本地好友列表
 */
class ChatUserInfoProvider implements RongIM.GetUserInfoProvider {

    @Override
    public RongIMClient.UserInfo getUserInfo(String userId) {
        return RongManager.getUserInfo(userId);
    }
}
