/*
 * Sends every message under the tag "seltenix", so one tag filter shows all of them.
 */
package com.seltenix.frame.utils;

/**
 * Writes to android.util.Log under one tag.
 */
public class Log {
	private static final String TAG = "seltenix";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
	public static void w(String msg) {
		android.util.Log.w(TAG, msg);
	}
	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
	public static void state(Object object, String msg) {
		// Prefixes the caller's simple class name and a space, so an object of class Foo with
		// "start" logs "Foo start". The object must not be null.
		android.util.Log.d(TAG, object.getClass().getSimpleName() + " " + msg);
	}
}
