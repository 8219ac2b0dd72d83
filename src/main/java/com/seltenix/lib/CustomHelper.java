/*
 * Copies the activity and three meta-data values into Protocol's static fields, and builds an
 * AdRequest only when the AdMob key is present.
 */
package com.seltenix.lib;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.seltenix.advertisement.Protocol;

import org.cocos2dx.lib.ApplicationInfo;

/**
 * Gives the ads the activity and the ad keys of the manifest's meta-data.
 */
public class CustomHelper
{
    public static void init(Activity activity)
    {
        // Set first, so Protocol.runOnUIThread(Runnable) works from here on.
        Protocol.sActivity = activity;
        Protocol.sAdmobAppKey = ApplicationInfo.getInfoByKey("admob_appkey");
        Protocol.sStartappDeveloperId = ApplicationInfo.getInfoByKey("startapp_developer_id");
        Protocol.sStartappAppKey = ApplicationInfo.getInfoByKey("startapp_appkey");
        // isEmpty is true for both null and "", so a missing or blank key leaves sAdRequest as it
        // was, which is null on the first call.
        if (!TextUtils.isEmpty(Protocol.sAdmobAppKey))
        {
            Protocol.sAdRequest = new AdRequest.Builder().build();
        }
    }
}
