package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JPush (the push service is not rebuilt here): the names of its "notification
 * opened" broadcast; the lifecycle calls log.
 */
public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/**
	 * Only logs in this stub; JPush's onResume reports the session to its statistics.
	 */
	public static void onResume(Context context) {
		Log.d("JPushInterface", "onResume");
	}

	public static void onPause(Context context) {
		Log.d("JPushInterface", "onPause");
	}
}
