package com.seltenix.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import adpushserver.AdpushServer;

import com.seltenix.adpush.AdpushData;
import com.seltenix.adpush.AdpushLoader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start under Robolectric, its host here: `mvn -q test -Dtest=StartGame`. Runs the
 * ad-push server stand-in on loopback, points online_adpush_channels at it, starts the launcher
 * AppActivity as Android does and runs the main looper until the ad push is in its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AdpushServer server = new AdpushServer();
        System.setProperty("online_adpush_channels", server.base + "/adpush/replace");
        Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 500 && server.count("/respone") == 0; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        AdpushData data = AdpushLoader.getInstance().getAdpushData();
        System.out.println("server answered: " + server.requests);
        System.out.println("ad push cached: " + (data == null ? "none" : data.getBitmap() + " -> " + data.getUrl()));
        server.stop();
    }
}
