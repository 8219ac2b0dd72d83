/*
 * Tests the BannerAd and FullscreenAd entry points against the AdMob and StartApp stubs, which
 * load at once. Switches are Java system properties, which the game reads as online parameters,
 * and they only matter during Init, so each is cleared in finally once Init has run. Which ad
 * showed is told by view visibility for banners and by log lines, counted with the host's logs,
 * for fullscreen ads. The fullscreen chain is AdMob, then StartApp, then the ad push.
 */
package com.seltenix.advertisement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.seltenix.GameHost;
import com.seltenix.app.AppActivity;
import com.startapp.android.publish.banner.Banner;

import java.time.Duration;

import org.junit.Test;

public class AdsTest extends GameHost {
    /**
     * Log tag under which the game's ad events are recorded.
     */
    private static final String ANALYTICS = "UMMobclickController";

    @Test
    public void theBannerShowsAdMobElseStartAppWhereTheGamePutsIt() throws Exception {
        AppActivity activity = start(null).get();
        // Destroy before Init, so the views come from this test's settings rather than from the
        // ones start-up made.
        BannerAd.Destroy();
        BannerAd.Init();
        BannerAd.Load();
        BannerAd.Show();
        ViewGroup layer = layer(activity);
        View admob = child(layer, AdView.class);
        assertEquals(View.VISIBLE, admob.getVisibility());
        // Both banners are in the layer, but the StartApp one stays GONE while AdMob is shown.
        assertEquals(View.GONE, child(layer, Banner.class).getVisibility());
        // SetPosition(10, 20, false) gives the AdMob view left margin 10, top margin 20 and the
        // bottom-alignment rule.
        BannerAd.SetPosition(10, 20, false);
        RelativeLayout.LayoutParams position = (RelativeLayout.LayoutParams) admob.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, position.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(10, position.leftMargin);
        assertEquals(20, position.topMargin);
        BannerAd.Hide();
        assertEquals(View.GONE, admob.getVisibility());

        // Upper case "FALSE" also switches AdMob off. The property is read only by Init, so the
        // Show after clearing it still uses StartApp.
        System.setProperty("enable_admob_banner_ad", "FALSE");
        try {
            BannerAd.Destroy();
            BannerAd.Init();
        } finally {
            System.clearProperty("enable_admob_banner_ad");
        }
        BannerAd.Show();
        layer = layer(activity);
        assertNull(child(layer, AdView.class));
        assertEquals(View.VISIBLE, child(layer, Banner.class).getVisibility());
        BannerAd.Destroy();
        // Destroy removes every ad view from the layer.
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void fullscreenAdsFallBackFromAdMobToStartAppToTheAdPush() throws Exception {
        start(null);
        System.setProperty("enable_admob_interstitial_ad", "false");
        // With both networks switched off at Init, Show can only fall back to the ad push.
        System.setProperty("enable_starapp_interstitial_ad", "false");
        try {
            FullscreenAd.Init();
        } finally {
            System.clearProperty("enable_admob_interstitial_ad");
            System.clearProperty("enable_starapp_interstitial_ad");
        }
        // Interval 0 lets Show run right away.
        FullscreenAd.SetInterval(0);
        // Count before the Show, so the assertion doesn't depend on ad pushes shown during
        // start-up.
        int adpush = logs("AdpushAgent", "displayAdpush");
        FullscreenAd.Show();
        assertEquals(adpush + 1, logs("AdpushAgent", "displayAdpush"));
        // StartApp is switched off, so there is no video.
        assertFalse(FullscreenAd.isVideoReady());

        // Init again with the properties cleared switches both networks back on.
        FullscreenAd.Init();
        FullscreenAd.Load();
        // Advances the main looper 45 seconds so that anything Load posted gets to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(45));
        FullscreenAd.SetInterval(3600);
        FullscreenAd.Show();
        // The long interval held back the Show just before, so no interstitial opened.
        assertEquals(0, logs(ANALYTICS, "InterstitialAd_onAdOpened"));
        FullscreenAd.SetInterval(0);
        FullscreenAd.Show();
        // The first Show goes to AdMob. Its stub's show() clears isLoaded, so the next Show falls
        // to StartApp.
        assertEquals(1, logs(ANALYTICS, "com_google_lib_InterstitialAd_onAdOpened"));
        FullscreenAd.Show();
        assertEquals(1, logs(ANALYTICS, "com_startapp_lib_InterstitialAd_onAdOpened"));
        // Both networks served, so no further ad push was shown.
        assertEquals(adpush + 1, logs("AdpushAgent", "displayAdpush"));

        assertTrue(FullscreenAd.isVideoReady());
        FullscreenAd.ShowVideo();
        assertEquals(1, logs("Cocos2dxHelper", "sendCustomEventToCpp : onVideoAdDisplayed"));
        assertEquals(1, logs("Cocos2dxHelper", "sendCustomEventToCpp : onVideoCompleted"));
        assertEquals(1, logs("Cocos2dxHelper", "sendCustomEventToCpp : onVideoAdHidden"));
        // The stub's showAd clears ready, so being ready again means the video was loaded again
        // after it closed.
        assertTrue(FullscreenAd.isVideoReady());
    }

    private static ViewGroup layer(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad layer is taken to be the last child of the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Returns the first child of the given type, or null when there is none.
     */
    private static View child(ViewGroup layer, Class<? extends View> type) {
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (type.isInstance(layer.getChildAt(i))) {
                return layer.getChildAt(i);
            }
        }
        return null;
    }
}
