/*
 * Asks the system for this package's running process and reports whether its importance is
 * anything other than foreground.
 */
package com.seltenix.frame.utils;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class SystemUtils {
	/**
	 * Whether the app's process is not in the foreground.
	 */
	public static boolean isBackground(Context context) {
		android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// The list can be null; then, as when no process has the package's name, the app counts as
		// background.
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Only IMPORTANCE_FOREGROUND counts as foreground; a visible or service
					// process counts as background.
					return process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}
	/**
	 * The context is not used; this only asks the VM to collect.
	 */
	public static void gc(Context context) {
		System.gc();
	}
}
