/*
 * The user id passed on success is not read. Failures are only logged, under the tag vvgps, as the
 * described message followed by the library's code.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.util.Log;

import com.beltador.carcarnet.data.ErrorMessages;

import io.rong.imlib.RongIMClient;

/**
 * 融云连接回调：连接成功后设置用户信息提供者
 */
class ChatConnectCallback implements RongIMClient.ConnectCallback {

    @Override
    public void onSuccess(String userId) {
        RongManager.setUserInfoProvider();
    }

    @Override
    public void onError(RongIMClient.ConnectCallback.ErrorCode code) {
        Log.e("vvgps", ErrorMessages.describeError(30013) + ", " + code);
    }
}
