/*
 * Runs full-screen ads from AdMob interstitials, StartApp interstitials and StartApp rewarded
 * video. Init builds the enabled objects, Load requests the interstitials, and Show picks the
 * first ready source, falling back to AdpushAgent. Show is rate-limited through the shared
 * sLastTimeMillis and sInterval. The listeners log to the analytics controller and reload after a
 * failure or a close. Video events reach the game's C++ side through
 * Cocos2dxHelper.sendCustomEventToCpp.
 */
package com.seltenix.advertisement;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.seltenix.adpush.AdpushAgent;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.video.VideoListener;
import com.umeng.analytics.UMMobclickController;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FullscreenAd {
  private static String TAG = FullscreenAd.class.getName();
  private static InterstitialAd sAdView = null;
  private static StartAppAd sStartAppAd = null;
  private static StartAppAd sStartAppVideoAd = null;
  /**
   * Minimum gap between shows in milliseconds. At 0 no gap is enforced.
   */
  private static long sInterval = 0;
  /**
   * Starts at class load, so the first gap is measured from that moment.
   */
  private static long sLastTimeMillis = System.currentTimeMillis();

  /**
   * Only the rewarded video is requested here; the interstitials wait for the first Load call.
   */
  public static void Init() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        String pConfig = UMMobclickController.getConfigParams("enable_admob_interstitial_ad");
        Log.i(FullscreenAd.class.getName(), "enable_admob_interstitial_ad : " + pConfig);
        boolean pEnable = !pConfig.toLowerCase(Locale.getDefault()).equals("false");
        if (pEnable && Protocol.sAdRequest != null && sAdView == null) {
          sAdView = new InterstitialAd(Protocol.sActivity);
          sAdView.setAdUnitId(Protocol.sAdmobAppKey);
          sAdView.setAdListener(sAdListener);
        }
        pConfig = UMMobclickController.getConfigParams("enable_starapp_interstitial_ad");
        Log.i(FullscreenAd.class.getName(), "enable_starapp_interstitial_ad : " + pConfig);
        // One switch covers both the StartApp interstitial and the StartApp video; each still
        // needs the developer id and app key.
        if (!pConfig.toLowerCase(Locale.getDefault()).equals("false")) {
          if (!TextUtils.isEmpty(Protocol.sStartappDeveloperId) && !TextUtils.isEmpty(Protocol.sStartappAppKey) && sStartAppAd == null) {
            sStartAppAd = new StartAppAd(Protocol.sActivity);
          }
          if (!TextUtils.isEmpty(Protocol.sStartappDeveloperId) && !TextUtils.isEmpty(Protocol.sStartappAppKey) && sStartAppVideoAd == null) {
            sStartAppVideoAd = new StartAppAd(Protocol.sActivity);
            sStartAppVideoAd.setVideoListener(pStartAppVideoListener);
            sStartAppVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, pStartAppVideoEventListener);
          }
        }
      }
    });
  }

  /**
   * Completion is the event the C++ side receives as "onVideoCompleted", separate from the display
   * and hide events.
   */
  private static VideoListener pStartAppVideoListener = new VideoListener() {
    @Override
    public void onVideoCompleted() {
      Log.i(TAG, "StartAppAd onVideoCompleted ");
      Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
    }
  };

  /**
   * Passed to showAd by ShowVideo; not-displayed is only logged and is not forwarded to C++.
   */
  private static AdDisplayListener pStartAppVideoDisplayListener = new AdDisplayListener() {
    @Override
    public void adDisplayed(Ad ad) {
      Log.i(TAG, "StartAppAd onVideoAdDisplayed ");
      UMMobclickController.event("com_startapp_lib_VideoAd_onAdOpened", null);
      Cocos2dxHelper.sendCustomEventToCpp("onVideoAdDisplayed");
    }

    @Override
    public void adHidden(Ad ad) {
      Log.i(TAG, "StartAppAd onVideoAdHidden ");
      UMMobclickController.event("com_startapp_lib_VideoAd_onAdClosed", null);
      Cocos2dxHelper.sendCustomEventToCpp("onVideoAdHidden");
    }

    @Override
    public void adClicked(Ad ad) {
      Log.i(TAG, "StartAppAd onVideoAdClicked ");
      UMMobclickController.event("com_startapp_lib_VideoAd_onAdLeftApplication", null);
      Cocos2dxHelper.sendCustomEventToCpp("onVideoAdClicked");
    }

    @Override
    public void adNotDisplayed(Ad ad) {
      Log.i(TAG, "StartAppAd onVideoAdNotDisplayed ");
    }
  };

  /**
   * On success the C++ side receives "onVideoAdReceive". On failure another rewarded-video load
   * starts at once, with no delay, so failures can repeat back to back.
   */
  private static AdEventListener pStartAppVideoEventListener = new AdEventListener() {
    @Override
    public void onReceiveAd(Ad ad) {
      Log.i(TAG, "StartAppAd Video received " + ad.getErrorMessage());
      UMMobclickController.event("com_startapp_lib_VideoAd_onAdLoaded", null);
      Cocos2dxHelper.sendCustomEventToCpp("onVideoAdReceive");
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
      Log.i(TAG, "StartAppAd Video not received " + ad.getErrorMessage());
      UMMobclickController.event("com_startapp_lib_VideoAd_onAdFailedToLoad", ad.getErrorMessage());
      sStartAppVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, pStartAppVideoEventListener);
    }
  };

  /**
   * Reports StartApp interstitial display events to analytics only; nothing goes to C++.
   */
  private static AdDisplayListener pStartAppDisplayListener = new AdDisplayListener() {
    @Override
    public void adDisplayed(Ad ad) {
      UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdOpened", null);
    }

    @Override
    public void adHidden(Ad ad) {
      UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdClosed", null);
    }

    @Override
    public void adClicked(Ad ad) {
      UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdLeftApplication", null);
    }

    @Override
    public void adNotDisplayed(Ad ad) {
    }
  };

  /**
   * Unlike the video listener, a failed interstitial load is not retried here; the next Load or
   * Show requests again.
   */
  private static AdEventListener pStartAppEventListener = new AdEventListener() {
    @Override
    public void onReceiveAd(Ad ad) {
      Log.i(TAG, "StartAppAd received " + ad.getErrorMessage());
      UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdLoaded", null);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
      Log.i(TAG, "StartAppAd not received " + ad.getErrorMessage());
      UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdFailedToLoad", ad.getErrorMessage());
    }
  };

  /**
   * Only clears the AdMob reference, so later Load and Show calls skip AdMob; the StartApp objects
   * are kept.
   */
  public static void Destroy() {
    if (sAdView != null) {
      sAdView = null;
    }
  }

  private static AdListener sAdListener = new AdListener() {
    @Override
    public void onAdLoaded() {
      UMMobclickController.event("com_google_lib_InterstitialAd_onAdLoaded", null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      Log.i(TAG, "onAdFailedToLoad to load");
      UMMobclickController.event("com_google_lib_InterstitialAd_onAdFailedToLoad", String.valueOf(errorCode));
      // Each AdMob failure queues another Load, which also requests a StartApp interstitial.
      Load();
    }

    @Override
    public void onAdOpened() {
      UMMobclickController.event("com_google_lib_InterstitialAd_onAdOpened", null);
    }

    @Override
    public void onAdClosed() {
      Log.i(TAG, "onAdClosed to load");
      UMMobclickController.event("com_google_lib_InterstitialAd_onAdClosed", null);
      // Closing an AdMob interstitial starts the next load, so one is ready for a later Show.
      FullscreenAd.Load();
    }

    @Override
    public void onAdLeftApplication() {
      UMMobclickController.event("com_google_lib_InterstitialAd_onAdLeftApplication", null);
    }
  };

  /**
   * Passes 45000L to Protocol.runOnUIThread with the task, unlike the other calls, which pass only
   * the task.
   */
  public static void Load() {
    Log.i(TAG, "Load wait");
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "Load start");
        if (sAdView != null) {
          sAdView.loadAd(Protocol.sAdRequest);
        }
        if (sStartAppAd != null) {
          // The StartApp interstitial is loaded in the default mode, unlike the rewarded-video
          // object.
          sStartAppAd.loadAd(pStartAppEventListener);
        }
      }
    }, 45000L);
  }

  /**
   * The null check runs on the calling thread before posting. Showing an ad that is not ready only
   * logs.
   */
  public static void ShowVideo() {
    if (sStartAppVideoAd == null) {
      Log.i(TAG, "ShowVideo error, no init");
      return;
    }
    Log.i(TAG, "ShowVideo wait");
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "ShowVideo start");
        if (sStartAppVideoAd.isReady()) {
          sStartAppVideoAd.showAd(pStartAppVideoDisplayListener);
          // Requests the next video right after showing, so isVideoReady can become true again
          // without another Init.
          sStartAppVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, pStartAppVideoEventListener);
        } else {
          Log.i(TAG, "ShowVideo error, no ready");
        }
      }
    });
  }

  /**
   * Runs on the calling thread and reports false before Init or when StartApp is disabled.
   */
  public static boolean isVideoReady() {
    if (sStartAppVideoAd != null) {
      return sStartAppVideoAd.isReady();
    } else {
      return false;
    }
  }

  /**
   * Sources are tried in order: loaded AdMob, ready StartApp, then AdpushAgent. At most one ad is
   * shown per call.
   */
  public static void Show() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        // With sInterval 30000 and a show at time T, calls before T + 30000 do nothing.
        if ((System.currentTimeMillis() >= (sLastTimeMillis + sInterval))) {
          if (sAdView != null && sAdView.isLoaded()) {
            sAdView.show();
          } else if (sStartAppAd != null && sStartAppAd.isReady()) {
            sStartAppAd.showAd(pStartAppDisplayListener);
            sStartAppAd.loadAd(pStartAppEventListener);
          } else {
            AdpushAgent.getInstance().displayAdpush();
          }
          // The timer resets even when the AdpushAgent fallback ran, so the fallback also counts
          // toward the gap.
          sLastTimeMillis = System.currentTimeMillis();
        }
      }
    });
  }

  public static void SetInterval(final int interval) {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        // Converts seconds to milliseconds, so 30 gives 30000.
        sInterval = interval * 1000;
      }
    });
  }

  /**
   * Resume and Pause reach only the StartApp interstitial object, not the video object or AdMob.
   */
  public static void Resume() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sStartAppAd != null) {
          sStartAppAd.onResume();
        }
      }
    });
  }

  public static void Pause() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sStartAppAd != null) {
          sStartAppAd.onPause();
        }
      }
    });
  }
}
