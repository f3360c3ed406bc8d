// Stand-in for the RongCloud IM SDK (io.rong.imlib): one user's connection to the IM service, whose state is kept in
// memory for the process: every message sent is kept (sender, type, target, content), so a user who connects later
// reads what was sent to them. A token names its user: the user id is the text before the first ':' (the whole token
// when it has none); an empty token is refused. Callbacks and new-message observers run on the main looper.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

	private static final List<Message> messages = new ArrayList<Message>();
	private static final List<Runnable> observers = new ArrayList<Runnable>();
	private static final Map<String, ConversationNotificationStatus> notificationStatus = new HashMap<String, ConversationNotificationStatus>();

	private String userId;

	private RongIMClient(String userId) {
		this.userId = userId;
	}

	/** The connected client, or null (and onError) for a refused token. */
	public static RongIMClient connect(String token, final ConnectCallback callback) {
		if (token == null || token.length() == 0 || token.startsWith(":")) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onError(ConnectCallback.ErrorCode.TOKEN_INCORRECT);
				}
			});
			return null;
		}
		final String id = token.indexOf(':') < 0 ? token : token.substring(0, token.indexOf(':'));
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(id);
			}
		});
		return new RongIMClient(id);
	}

	public void disconnect() {
		userId = null;
	}

	/** Sends from this client's user; ignored once disconnected. */
	public void sendMessage(ConversationType type, String targetId, MessageContent content) {
		if (userId == null) {
			return;
		}
		synchronized (messages) {
			messages.add(new Message(userId, type, targetId, content));
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (Runnable observer : new ArrayList<Runnable>(observers)) {
					observer.run();
				}
			}
		});
	}

	/** The conversation between this client's user and targetId, oldest first. */
	public List<Message> getMessages(ConversationType type, String targetId) {
		List<Message> found = new ArrayList<Message>();
		synchronized (messages) {
			for (Message m : messages) {
				if (m.type == type && (m.sender.equals(userId) && m.target.equals(targetId)
						|| m.sender.equals(targetId) && m.target.equals(userId))) {
					found.add(m);
				}
			}
		}
		return found;
	}

	public void setConversationNotificationStatus(ConversationType type, String targetId,
			final ConversationNotificationStatus status, final SetConversationNotificationStatusCallback callback) {
		if (userId == null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onError(SetConversationNotificationStatusCallback.ErrorCode.NOT_CONNECTED);
				}
			});
			return;
		}
		// The status is only recorded in this map and nothing in this stub reads it back, so
		// unlike the RongCloud service, DO_NOT_DISTURB changes no notification for the
		// conversation.
		notificationStatus.put(userId + "/" + type + "/" + targetId, status);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(status);
			}
		});
	}

	/** Runs on the main looper after each message sent by any user. */
	public static void addObserver(Runnable observer) {
		observers.add(observer);
	}

	public static void removeObserver(Runnable observer) {
		observers.remove(observer);
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public enum ConversationType {
		PRIVATE
	}

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB, NOTIFY
	}

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode code);

		enum ErrorCode {
			TOKEN_INCORRECT
		}
	}

	public interface SetConversationNotificationStatusCallback {
		void onSuccess(ConversationNotificationStatus status);

		void onError(ErrorCode code);

		enum ErrorCode {
			NOT_CONNECTED
		}
	}

	public static abstract class MessageContent implements Parcelable {
		@Override
		public int describeContents() {
			return 0;
		}
	}

	public static class Message {
		private final String sender;
		private final ConversationType type;
		private final String target;
		private final MessageContent content;

		Message(String sender, ConversationType type, String target, MessageContent content) {
			this.sender = sender;
			this.type = type;
			this.target = target;
			this.content = content;
		}

		public MessageContent getContent() {
			return content;
		}

		public String getSenderUserId() {
			return sender;
		}
	}

	public static class UserInfo {
		private String userId;
		private String name;
		private String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPortraitUri(String portraitUri) {
			this.portraitUri = portraitUri;
		}

		public String getName() {
			return name;
		}
	}
}
