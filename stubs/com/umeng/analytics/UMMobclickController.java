package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK (not rebuilt here): an online parameter is the Java system
 * property of that name, else "" as for an unset one; events and sessions are logged.
 */
public class UMMobclickController {
	private static final String TAG = "UMMobclickController";

	public static String getConfigParams(String key) {
		return System.getProperty(key, "");
	}

	public static void event(String eventId, String value) {
		Log.d(TAG, "event " + eventId + " : " + value);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onKillProcess(Context context) {
		Log.d(TAG, "onKillProcess " + context);
	}
}
