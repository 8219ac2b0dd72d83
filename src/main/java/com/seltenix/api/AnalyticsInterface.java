/*
 * Forwards session events to the analytics SDK: resume and pause pass the newest activity on
 * ActivityManager's stack, which is null when the stack is empty; destroy passes the context it is
 * given.
 */
package com.seltenix.api;

import android.content.Context;

import com.seltenix.frame.ui.ActivityManager;
import com.umeng.analytics.UMMobclickController;

/**
 * Hands the activity's session to the analytics SDK.
 */
public class AnalyticsInterface
{
    public static void onResume()
    {
        UMMobclickController.onResume(ActivityManager.getInstance().topActivity());
    }

    public static void onPause()
    {
        UMMobclickController.onPause(ActivityManager.getInstance().topActivity());
    }

    public static void onDestroy(Context context)
    {
        UMMobclickController.onKillProcess(context);
    }
}
