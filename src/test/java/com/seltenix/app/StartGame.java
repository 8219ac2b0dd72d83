/*
 * Prints what start-up left behind instead of asserting on it: the ad-push server's request log,
 * and the bitmap and URL of the cached ad push, or "none".
 */
package com.seltenix.app;

import com.seltenix.GameHost;
import com.seltenix.adpush.AdpushData;
import com.seltenix.adpush.AdpushLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start under Robolectric, its host here: `mvn -q test -Dtest=StartGame`. Runs the
 * ad-push server stand-in on loopback, points online_adpush_channels at it, starts the launcher
 * AppActivity as Android does and runs the main looper until the ad push is in its cache.
 */
public class StartGame extends GameHost {
    @Test
    public void startsTheGame() throws Exception {
        // Sends Robolectric's Log output to the console, so the start-up logs show while the test
        // runs.
        ShadowLog.stream = System.out;
        start(null);
        // getInstance is the app's shared loader, the one start-up filled, not a fresh one built
        // by reflection.
        AdpushData data = AdpushLoader.getInstance().getAdpushData();
        System.out.println("server answered: " + server.requests);
        System.out.println("ad push cached: " + (data == null ? "none" : data.getBitmap() + " -> " + data.getUrl()));
    }
}
