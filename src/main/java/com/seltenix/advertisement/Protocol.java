/*
 * Static fields that CustomHelper.init fills and every ad reads, plus two ways to reach the UI
 * thread. Nothing here is set until init runs, so reading the keys or posting with the activity
 * before that finds null.
 */
package com.seltenix.advertisement;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * What the ads share: the activity and the ad keys, set by CustomHelper.init, and the UI thread.
 */
public class Protocol {
  public static Activity sActivity = null;
  /**
   * Built only when an AdMob key is set.
   */
  public static AdRequest sAdRequest = null;
  public static String sAdmobAppKey = null;
  public static String sStartappDeveloperId = null;
  public static String sStartappAppKey = null;

  private static final Handler sHandler = new Handler(Looper.getMainLooper());

  /**
   * Goes through sActivity, so init must have run; on the UI thread the runnable runs at once.
   */
  public static void runOnUIThread(Runnable runnable) {
    sActivity.runOnUiThread(runnable);
  }

  /**
   * Posts to a main-looper handler made at class load, so this form needs no activity and always
   * queues, even with a delay of 0.
   */
  public static void runOnUIThread(Runnable runnable, long delayMillis) {
    sHandler.postDelayed(runnable, delayMillis);
  }
}
