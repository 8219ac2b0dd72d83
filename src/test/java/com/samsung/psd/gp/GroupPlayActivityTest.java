/*
 * Drives GroupPlayActivity under Robolectric and checks what it reports through its getters and
 * through the messages it logs under the Unity tag. The first test sets the manufacturer and walks
 * through connect, session start, session close, disconnect and a fresh initialize. The second
 * test sets another manufacturer and expects an exception message in place of a connection. Logs
 * pile up over a test, so the checks use contains and counts rather than exact lists.
 */
package com.samsung.psd.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GroupPlayActivityTest {
    private GroupPlayActivity activity;

    @Before
    public void setUp() {
        // Static state is reset before each test, so one test's connection or object name does not
        // carry into the next.
        GroupPlayActivity.cleanup();
        GroupPlayActivity.setDebugMode(true);
        activity = Robolectric.buildActivity(GroupPlayActivity.class).setup().get();
    }

    @Test
    public void onASamsungDeviceItConnectsAndRunsOneSession() {
        ShadowBuild.setManufacturer("samsung");
        // Before connecting, the version reads as -1 and null.
        assertEquals(-1, activity.getVersionCode());
        assertNull(activity.getVersionName());
        // runGroupPlay runs before any initialize, and the connected message below still names
        // SGPManager.
        activity.runGroupPlay();
        activity.initialize("SGPManager");
        // A second initialize with another name still leaves the SGPManager connected message in
        // the log.
        activity.initialize("Other");
        assertTrue(unity().contains("SGPManager.GroupPlayOnConnected()"));
        assertEquals(1, activity.getVersionCode());
        assertEquals("1.0.0", activity.getVersionName());
        assertFalse(activity.hasSession());
        assertEquals(0, activity.getGroupPlayStatus());

        activity.runGroupPlay();
        activity.runGroupPlay();
        // Counts log lines under the SgpGroupPlay tag after three runGroupPlay calls in all, and
        // expects just one.
        assertEquals(1, ShadowLog.getLogsForTag("SgpGroupPlay").size());
        assertTrue(activity.hasSession());
        assertEquals(1, activity.getGroupPlayStatus());

        activity.onSessionClosed();
        activity.onDisconnected();
        assertTrue(unity().contains("SGPManager.GroupPlayOnSessionClosed()"));
        assertTrue(unity().contains("SGPManager.GroupPlayOnDisconnected()"));
        assertFalse(activity.hasSession());
        assertEquals(-1, activity.getGroupPlayStatus());

        GroupPlayActivity.setDebugMode(false);
        // With debug mode off, hasSession adds no Unity message, so the count before and after the
        // call must match.
        int sent = unity().size();
        activity.hasSession();
        assertEquals(sent, unity().size());

        GroupPlayActivity.cleanup();
        // After cleanup, initialize with a new object name sends the connected message to that
        // name.
        activity.initialize("Lobby");
        assertTrue(unity().contains("Lobby.GroupPlayOnConnected()"));
    }

    @Test
    public void onAnotherDeviceInitializeSendsTheSdksException() {
        // Any manufacturer other than the first test's gives an exception message naming the
        // manufacturer, and no session.
        ShadowBuild.setManufacturer("LGE");
        activity.initialize("SGPManager");
        assertTrue(unity().contains("SGPManager.HandleException(Group Play is not supported on LGE)"));
        assertFalse(activity.hasSession());
    }

    /**
     * Returns the messages under the Unity tag in the order they were logged.
     */
    private static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
