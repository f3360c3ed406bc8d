/*
 * The callback is stored before startActivity, so it is already in LocationCallbackHolder when the
 * location screen starts.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;

/**
 * 融云发送位置：保存回调，打开选择位置页面
 */
class ChatLocationProvider implements RongIM.LocationProvider {

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {
        // VVSendLocationActivity reports the chosen place through this callback.
        LocationCallbackHolder.getInstance().setCallback(callback);
        context.startActivity(new Intent(context, VVSendLocationActivity.class));
    }
}
