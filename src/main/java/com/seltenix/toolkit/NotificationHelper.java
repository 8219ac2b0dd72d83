/*
 * Clears all of the app's status-bar notifications when the game is created or resumed; pause and
 * destroy do nothing.
 */
package com.seltenix.toolkit;

import android.app.NotificationManager;
import android.content.Context;

import com.seltenix.frame.ui.ActivityManager;

/**
 * Clears the app's notifications from the status bar when the game is created or comes back to
 * the front.
 */
public class NotificationHelper
{
    public static void onCreate()
    {
        clearNotifications();
    }

    public static void onResume()
    {
        clearNotifications();
    }

    public static void onPause()
    {
    }

    public static void onDestroy()
    {
    }

    private static void clearNotifications()
    {
        // Uses the newest activity on ActivityManager's stack, so an activity must have been added
        // before these are called, or context is null.
        Context context = ActivityManager.getInstance().topActivity();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
