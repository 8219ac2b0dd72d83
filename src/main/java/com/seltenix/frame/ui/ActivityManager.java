/*
 * A single shared stack of activities in the order they were added. topActivity gives the last one
 * still on it, and null when it is empty.
 */
package com.seltenix.frame.ui;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of live activities, the newest on top.
 */
public class ActivityManager {
	private static final ActivityManager instance = new ActivityManager();
	private final Stack<Activity> activities = new Stack<Activity>();

	public static ActivityManager getInstance() {
		return instance;
	}
	public void addActivity(Activity activity) {
		// Stack is a synchronized Vector, so each call is atomic on its own, though a check
		// followed by a call is not.
		activities.push(activity);
	}
	public void removeActivity(Activity activity) {
		// Removes only the first matching entry; an activity added twice stays once.
		activities.remove(activity);
	}
	public int count() {
		return activities.size();
	}
	public Activity topActivity() {
		return activities.isEmpty() ? null : activities.peek();
	}
}
