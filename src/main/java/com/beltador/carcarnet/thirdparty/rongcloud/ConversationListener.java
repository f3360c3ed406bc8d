/*
 * Handles taps on chat messages. A location message opens VVRecvLocationActivity. A text message
 * whose extra parses as an alarm of type 1 opens AlarmDetailActivity with that alarm's id. Taps on
 * user portraits open nothing and return true.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.content.Context;
import android.content.Intent;

import com.beltador.carcarnet.activity.discovery.AlarmDetailActivity;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.PushInfo;
import com.beltador.carcarnet.data.RequestResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

class ConversationListener implements RongIM.ConversationBehaviorListener {
    // 特殊处理onclickMessage函数，如果message是LocationMessage，则跳转自定义的对话框
    @Override
    public boolean onClickMessage(Context context, RongIMClient.Message message) {
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context, VVRecvLocationActivity.class);
            // The message itself is passed as the parcelable location extra that
            // VVRecvLocationActivity.initMapState reads.
            intent.putExtra("location", message.getContent());
            context.startActivity(intent);
        }
        if (message.getContent() instanceof TextMessage) {
            String extra = ((TextMessage)message.getContent()).getExtra();
            PushInfo pushInfo = new PushInfo();
            RequestResult result = new RequestResult();
            // Both conditions are needed: the parse must succeed and the type must be 1. Any other
            // result opens nothing.
            if(new ResponseParser().parseVvAlarmMessage(extra, result, pushInfo) && 1 == pushInfo.type)
            {
                Intent intent = new Intent(context, AlarmDetailActivity.class);
                intent.putExtra("pushid", pushInfo.alarmId);
                context.startActivity(intent);
                
            }
        }
        // Returns false for every message tap, whether or not a screen was opened.
        return false;
    }

    @Override
    public boolean onClickUserPortrait(Context context,
            RongIMClient.ConversationType conversationType, RongIMClient.UserInfo info) {
        return true;
    }
}
