/*
 * Sets up the chat client and keeps it in static state. init connects only when no client instance
 * exists: it registers the message-click listener and the location provider, connects, then mutes
 * the private conversation with id 8. getUserInfo turns a user id into a name and portrait taken
 * from the local friend list, with a fixed entry for id 8. The user-info provider is registered
 * only through setUserInfoProvider.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.data.ContactInfo;
import com.beltador.carcarnet.util.LocalDataManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class RongManager {

    /**
     * The last instance seen by init. setDoNotDisturb uses it and does nothing while it is null.
     */
    private static RongIM rongIM = null;
    /**
     * Replaced on each init. getUserInfo returns null until it is set.
     */
    private static MainApp app = null;

    /**
     * An existing instance is returned as is. Connecting and muting happen only when none exists
     * (never connected, or disconnected at log-out), while app is always replaced.
     */
    public static RongIM init(MainApp mainApp, String token) {

        app = mainApp;

        rongIM = RongIM.getInstance();

        if (rongIM == null) {
            connect(mainApp, token);
            rongIM = RongIM.getInstance();
            setDoNotDisturb();
        }

        return rongIM;
    }

    public static void setDoNotDisturb() {
        if (rongIM != null) {
            // Mutes only the private conversation with target id 8. The callback ignores both
            // success and error.
            rongIM.setConversationNotificationStatus(RongIMClient.ConversationType.PRIVATE,
                                                     "8",
                                                     RongIMClient.ConversationNotificationStatus.DO_NOT_DISTURB,
                                                     new EmptyNotificationCallback());
        }
    }

    /**
     * Returns true in every case, even when RongIM.connect throws, so the result says nothing
     * about the connection.
     */
    public static boolean connect(Context context, String token) {
        // The listener and the provider are registered before the connect attempt.
        RongIM.init(context, "YOUR_RONG_APP_KEY", R.drawable.ic_launcher);
        RongIM.setConversationBehaviorListener(new ConversationListener());
        RongIM.setLocationProvider(new ChatLocationProvider());
        try {
            RongIM.connect(token, new ChatConnectCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    static public class EmptyNotificationCallback implements RongIMClient.SetConversationNotificationStatusCallback {
        @Override
        public void onSuccess(RongIMClient.ConversationNotificationStatus status) {
        }

        @Override
        public void onError(RongIMClient.SetConversationNotificationStatusCallback.ErrorCode code) {
        }
    }

    static RongIMClient.UserInfo getUserInfo(String id) {
        // Starts with the id and an empty name and portrait, so a friend missing from the local
        // list still gets an entry that carries only its id.
        RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(id, "", "");
        if (TextUtils.isEmpty(id) || app == null) {
            userInfo = null;
        } else if (id.equals("8")) {
            userInfo.setUserId(id);
            userInfo.setName("设备消息");
            userInfo.setPortraitUri("http://image.photo-cdn.example/headpic/0/8_80x80.jpg");
        } else {
            ContactInfo contactInfo = LocalDataManager.getInstance().getFriend(id);
            if (contactInfo != null) {
                userInfo.setUserId(id);
                userInfo.setName(contactInfo.name);
                // The portrait URL is headUrl with _80x80.jpg appended, so headUrl h gives
                // h_80x80.jpg.
                userInfo.setPortraitUri(contactInfo.headUrl + "_80x80.jpg");
            }
        }

        return userInfo;
    }

    public static void setUserInfoProvider() {
        // init does not call this, so callers register the provider themselves. The false is
        // passed through to RongIM.
        RongIM.setGetUserInfoProvider(new ChatUserInfoProvider(), false);
    }
}
