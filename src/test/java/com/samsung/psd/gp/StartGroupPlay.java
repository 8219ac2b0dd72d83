/*
 * Starts GroupPlayActivity once with the manufacturer set as in GroupPlayActivityTest, then calls
 * initialize followed by runGroupPlay. It prints the version, session and status to standard
 * output, and it asserts nothing, so it passes whatever the activity reports.
 */
package com.samsung.psd.gp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/**
 * GroupPlayActivity's start under Robolectric as on a Samsung device: `mvn -q test
 * -Dtest=StartGroupPlay`. It does Unity's part, the calls that Unity makes, and prints what
 * UnitySendMessage gets (tag Unity).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGroupPlay {
    @Test
    public void start() {
        // Sends every log line to standard output, so the Unity messages appear as they are made.
        ShadowLog.stream = System.out;
        ShadowBuild.setManufacturer("samsung");
        GroupPlayActivity activity = Robolectric.buildActivity(GroupPlayActivity.class).setup().get();
        // initialize comes before runGroupPlay here, the reverse of the order
        // GroupPlayActivityTest starts with.
        activity.initialize("SGPManager");
        activity.runGroupPlay();
        System.out.println("version: " + activity.getVersionCode() + " " + activity.getVersionName()
                + ", session: " + activity.hasSession() + ", status: " + activity.getGroupPlayStatus());
    }
}
