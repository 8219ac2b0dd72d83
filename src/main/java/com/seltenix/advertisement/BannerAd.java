/*
 * Shows one banner strip from two ad networks, AdMob (Google Mobile Ads) and StartApp, inside a
 * full-screen RelativeLayout placed over the activity content. Init reads remote switches, builds
 * whichever banners are enabled and configured, and attaches the layout once. Load, Show, Hide,
 * SetPosition, Resume, Pause and Destroy share the static views and post their work through
 * Protocol.runOnUIThread. Init must run first, since every later call checks for null and does
 * nothing until the views exist.
 */
package com.seltenix.advertisement;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;
import com.umeng.analytics.UMMobclickController;

import java.util.Locale;

public class BannerAd {
  /**
   * Null until Init finds the AdMob switch on and Protocol.sAdRequest set; Destroy sets it back to
   * null.
   */
  private static AdView sAdView = null;
  private static Banner sStartAppBanner = null;

  /**
   * Holds both banners so that SetPosition can re-place them; it is attached to the activity only
   * once per Init/Destroy cycle.
   */
  private static RelativeLayout sLayout = null;

  public static void Init() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        String pConfig = UMMobclickController.getConfigParams("enable_admob_banner_ad");
        Log.i(BannerAd.class.getName(), "enable_admob_banner_ad : " + pConfig);
        // A network counts as enabled unless its config value equals "false" ignoring case, so
        // "False" turns it off and "true" or any other text keeps it on.
        boolean pEnable = !pConfig.toLowerCase(Locale.getDefault()).equals("false");
        // The sAdView == null check makes repeated Init calls keep the existing AdMob banner
        // instead of building a second one.
        if (pEnable && Protocol.sAdRequest != null && sAdView == null) {
          sAdView = new AdView(Protocol.sActivity);
          sAdView.setAdUnitId(Protocol.sAdmobAppKey);
          sAdView.setAdSize(AdSize.SMART_BANNER);
          // Starts hidden so that nothing appears until Show is called after a Load.
          sAdView.setVisibility(View.GONE);
          sAdView.setAdListener(sAdListener);
        }
        pConfig = UMMobclickController.getConfigParams("enable_starapp_banner_ad");
        Log.i(BannerAd.class.getName(), "enable_starapp_banner_ad : " + pConfig);
        pEnable = !pConfig.toLowerCase(Locale.getDefault()).equals("false");
        // StartApp needs both its developer id and app key before a banner is built.
        if (pEnable && !TextUtils.isEmpty(Protocol.sStartappDeveloperId) && !TextUtils.isEmpty(Protocol.sStartappAppKey)
                && sStartAppBanner == null) {
          sStartAppBanner = new Banner(Protocol.sActivity);
          sStartAppBanner.hideBanner();
        }
        // When a layout already exists, banners created by a later Init call are never added to
        // it.
        if (sLayout == null) {
          // Default placement is centred at the top; SetPosition replaces these params.
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
          lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          sLayout = new RelativeLayout(Protocol.sActivity);
          if (sAdView != null) {
            sLayout.addView(sAdView, lp);
          }
          if (sStartAppBanner != null) {
            sLayout.addView(sStartAppBanner, lp);
          }
          Protocol.sActivity.addContentView(sLayout,
                  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
      }
    });
  }

  /**
   * Only the AdMob view is destroyed. The StartApp banner reference is kept, so a later Init adds
   * that same banner to a fresh layout.
   */
  public static void Destroy() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sLayout != null) {
          sLayout.removeAllViews();
          sLayout = null;
        }
        if (sAdView != null) {
          sAdView.destroy();
          sAdView = null;
        }
      }
    });
  }

  /**
   * The only reaction is to failure: each failed load queues another Load, so retries go on until
   * one succeeds or Destroy clears sAdView.
   */
  private static AdListener sAdListener = new AdListener() {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      Load();
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
  };

  /**
   * Does nothing before Init or after Destroy, because sAdView is then null.
   */
  public static void Load() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sAdView != null) {
          sAdView.loadAd(Protocol.sAdRequest);
        }
      }
    });
  }

  /**
   * AdMob takes priority: the StartApp banner is shown only when no AdMob view exists, and Hide
   * follows the same rule.
   */
  public static void Show() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sAdView != null) {
          sAdView.setVisibility(View.VISIBLE);
        } else if (sStartAppBanner != null) {
          sStartAppBanner.showBanner();
        }
      }
    });
  }

  public static void Hide() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sAdView != null) {
          sAdView.setVisibility(View.GONE);
        } else if (sStartAppBanner != null) {
          sStartAppBanner.hideBanner();
        }
      }
    });
  }

  /**
   * Builds new params and re-adds each banner, because removing and adding the view is how the new
   * rules take effect. For example, SetPosition(10, 20, false) centres the banner at the bottom
   * edge with a 10 px left margin and a 20 px top margin.
   */
  public static void SetPosition(final int x, final int y, final boolean top) {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sLayout != null) {
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
          // y always goes to topMargin, whichever edge is chosen.
          lp.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
          lp.leftMargin = x;
          lp.topMargin = y;

          if (sAdView != null) {
            sLayout.removeView(sAdView);
            sLayout.addView(sAdView, lp);
          }
          if (sStartAppBanner != null) {
            sLayout.removeView(sStartAppBanner);
            sLayout.addView(sStartAppBanner, lp);
          }
        }
      }
    });
  }

  /**
   * Resume and Pause reach only the AdMob view; the StartApp banner gets no lifecycle calls here.
   */
  public static void Resume() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sAdView != null) {
          sAdView.resume();
        }
      }
    });
  }

  public static void Pause() {
    Protocol.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        if (sAdView != null) {
          sAdView.pause();
        }
      }
    });
  }
}
