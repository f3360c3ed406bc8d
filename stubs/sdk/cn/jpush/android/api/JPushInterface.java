// Stand-in for the JPush SDK (cn.jpush.android.api): the push client. Calls record their arguments and succeed;
// a push reaches the app as the broadcast named by the ACTION_ constants, its JSON payload in EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean debugMode = false;
	private static boolean initialised = false;
	private static boolean stopped = false;
	private static String alias = null;
	private static Set<String> tags = null;

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	public static void init(Context context) {
		initialised = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** Usage statistics of a screen: nothing to record here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Records the alias and tags, then answers code 0 from the main looper. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags;
		if (callback != null) {
			// Always answers code 0 and echoes the arguments back, unlike the JPush SDK, where
			// registering with its server can fail with a nonzero code.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, newAlias, newTags);
				}
			});
		}
	}

	public static String getAlias() {
		return alias;
	}
}
