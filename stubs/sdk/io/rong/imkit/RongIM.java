// Stand-in for the RongCloud IM kit (io.rong.imkit): the app's IM session over an io.rong.imlib.RongIMClient, with
// the providers and listeners the kit's views (io.rong.imkit.view.MessageBar, MessageListView) use. getInstance()
// is null until connect() is given a token the service accepts, and again after disconnect().
package io.rong.imkit;

import android.content.Context;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

public class RongIM {

	private static RongIM instance = null;
	private static ConversationBehaviorListener behaviorListener = null;
	private static LocationProvider locationProvider = null;
	private static GetUserInfoProvider userInfoProvider = null;

	private final RongIMClient client;

	private RongIM(RongIMClient client) {
		this.client = client;
	}

	/** The in-memory service needs no app key, and this kit shows no notifications. */
	public static void init(Context ctx, String appKey, int notificationIcon) {
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** Replaces the session; the callback hears the result from the main looper. */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (instance != null) {
			instance.client.disconnect();
		}
		RongIMClient client = RongIMClient.connect(token, callback);
		instance = client == null ? null : new RongIM(client);
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	/**
	 * cacheUserInfo is ignored, so getUserName asks the provider on every call, where the
	 * RongCloud kit keeps what the provider returned when this flag is true.
	 */
	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean cacheUserInfo) {
		userInfoProvider = provider;
	}

	public void setConversationNotificationStatus(RongIMClient.ConversationType type, String targetId,
			RongIMClient.ConversationNotificationStatus status,
			RongIMClient.SetConversationNotificationStatusCallback callback) {
		client.setConversationNotificationStatus(type, targetId, status, callback);
	}

	/**
	 * receivePush is ignored because this stub has no push channel, where in the RongCloud kit
	 * true keeps push delivery going after the disconnect.
	 */
	public void disconnect(boolean receivePush) {
		client.disconnect();
		if (instance == this) {
			instance = null;
		}
	}

	// Used by the kit's views.

	public void sendMessage(RongIMClient.ConversationType type, String targetId, RongIMClient.MessageContent content) {
		client.sendMessage(type, targetId, content);
	}

	public List<RongIMClient.Message> getMessages(RongIMClient.ConversationType type, String targetId) {
		return client.getMessages(type, targetId);
	}

	/** The user's name from the app's provider, else the id. */
	public String getUserName(String userId) {
		RongIMClient.UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
		return info == null || info.getName() == null || info.getName().length() == 0 ? userId : info.getName();
	}

	/** The app's listener first; it returns true when it handled the click. */
	public boolean clickMessage(Context from, RongIMClient.Message message) {
		return behaviorListener != null && behaviorListener.onClickMessage(from, message);
	}

	/** Asks the app's location provider for a position and sends it to the conversation. */
	public void pickLocation(Context from, final RongIMClient.ConversationType type, final String targetId) {
		if (locationProvider == null) {
			return;
		}
		locationProvider.onStartLocation(from, new LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				sendMessage(type, targetId, message);
			}

			@Override
			public void onFailure(String reason) {
			}
		});
	}

	public interface ConversationBehaviorListener {
		boolean onClickMessage(Context context, RongIMClient.Message message);

		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType type, RongIMClient.UserInfo user);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String reason);
		}
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}
}
