// Stand-in for the JPush SDK's JPushInterface: a push service kept inside the process. It records the
// alias and tags the app sets (answered on the main looper with code 0), whether push is stopped, and
// the init/debug flags; openNotification delivers a pushed notification to the app as the real SDK
// does when the user opens one: a NOTIFICATION_OPENED broadcast to the app's package carrying the
// push's JSON extras under EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static boolean sDebugMode;
	private static boolean sInitialized;
	private static boolean sPushStopped;
	private static String sAlias;
	private static Set<String> sTags = Collections.emptySet();
	private static int sNotificationId;

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	public static void init(Context context) {
		sInitialized = true;
		log("init " + context.getPackageName());
	}

	public static void stopPush(Context context) {
		sPushStopped = true;
		log("stopPush");
	}

	public static void resumePush(Context context) {
		sPushStopped = false;
		log("resumePush");
	}

	/** Statistics hooks of the real SDK; nothing to count here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
			final TagAliasCallback callback) {
		final Set<String> copy = tags == null ? Collections.<String>emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		synchronized (JPushInterface.class) {
			sAlias = alias;
			sTags = copy;
		}
		log("setAliasAndTags alias=" + alias + " tags=" + copy);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, copy);
				}
			});
		}
	}

	/** Test hook: the alias last set. */
	public static synchronized String getAlias(Context context) {
		return sAlias;
	}

	/** Test hook: the tags last set. */
	public static synchronized Set<String> getTags(Context context) {
		return sTags;
	}

	/** Test hook (also a real SDK method): whether stopPush was called without a later resumePush. */
	public static boolean isPushStopped(Context context) {
		return sPushStopped;
	}

	/** Test hook: whether init was called. */
	public static boolean isInitialized() {
		return sInitialized;
	}

	/**
	 * Test hook: the user opens a pushed notification whose extras are {"url": url}. Sends the
	 * NOTIFICATION_OPENED broadcast to the app's own package; nothing is delivered while push is stopped.
	 */
	public static void openNotification(Context context, String url) {
		if (sPushStopped) {
			log("push stopped, notification dropped");
			return;
		}
		JSONObject extras = new JSONObject();
		try {
			extras.put("url", url);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EXTRA, extras.toString());
		intent.putExtra(EXTRA_NOTIFICATION_ID, ++sNotificationId);
		context.sendBroadcast(intent);
	}

	private static void log(String msg) {
		if (sDebugMode) {
			Log.d(TAG, msg);
		}
	}
}
