/*
 * A base for tests that start AppActivity and wait for its ad-push load by counting log lines. The
 * server and the system property are set up once per JVM, before the first activity. Each test
 * waits again in destroy so that a load begun during the test ends before its activities are
 * destroyed.
 */
package com.seltenix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adpushserver.AdpushServer;

import android.content.Intent;

import com.seltenix.app.AppActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the game as its host does: one ad-push server stand-in for all tests (the loader reads its
 * channels once), activities started as Android starts them and destroyed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    protected static AdpushServer server;
    private final List<ActivityController<AppActivity>> started = new ArrayList<>();

    /**
     * Starts AppActivity and runs the main looper until its ad-push load has ended.
     */
    protected ActivityController<AppActivity> start(Intent intent) throws Exception {
        // Static and made only once, so every test after the first reuses the same server and the
        // property set below.
        if (server == null) {
            server = new AdpushServer();
            // Set before the first activity is built, so the loader reads this address when it
            // first looks for its channels.
            System.setProperty("online_adpush_channels", server.base + "/adpush/replace");
        }
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, intent).setup();
        started.add(game);
        // Fails the test if the load has not ended within idleUntil's limit.
        assertTrue(idleUntil(GameHost::loaded));
        return game;
    }

    @After
    public void destroy() throws Exception {
        // Waits first so that a load a test began, for example by resuming, ends before teardown.
        assertTrue(idleUntil(GameHost::loaded));
        for (ActivityController<AppActivity> game : started) {
            // A test may have destroyed an activity itself, and destroying it again is skipped.
            if (!game.get().isDestroyed()) {
                game.destroy();
            }
        }
    }

    /**
     * Whether each ad-push load that began has ended.
     */
    protected static boolean loaded() {
        // Counts load-start lines against load-end lines: 2 begun and 1 ended gives false, and 0
        // begun gives false too.
        int begun = logs("seltenix", "AdpushLoader[what]");
        return begun > 0 && begun == logs("seltenix", "AdpushLoaderonResponseHtml result");
    }

    protected static int logs(String tag, String part) {
        // Counts lines under the tag that contain the text anywhere in the message.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(part)).count();
    }

    /**
     * Runs the main looper, a second of its clock at a time, until the condition holds.
     */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds. Each round moves the main looper's clock on a second and runs what
        // is due.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (condition.getAsBoolean()) {
                return true;
            }
            // idleFor runs only the main looper, so this real pause gives the worker threads time
            // to finish and post their callbacks.
            Thread.sleep(10);
        }
        return false;
    }
}
