package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's helper: the engine's user defaults in SharedPreferences;
 * the calls into the native game (not here) log what they get.
 */
public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";
	static Activity sActivity = null;

	public static Activity getActivity() {
		return sActivity;
	}

	public static String getStringForKey(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setStringForKey(String key, String value) {
		SharedPreferences.Editor editor = preferences().edit();
		(value == null ? editor.remove(key) : editor.putString(key, value)).apply();
	}

	public static void onEnterForeground() {
		Log.d(TAG, "onEnterForeground");
	}

	public static void onEnterBackground() {
		Log.d(TAG, "onEnterBackground");
	}

	public static void sendCustomEventToCpp(String event) {
		Log.d(TAG, "sendCustomEventToCpp : " + event);
	}

	private static SharedPreferences preferences() {
		return sActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}
}
