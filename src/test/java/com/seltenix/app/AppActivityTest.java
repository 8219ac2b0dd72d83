/*
 * Starts AppActivity through the host and checks its lifecycle: stale notifications cleared,
 * screen kept on, registration in ActivityManager, focus on the game view, and the engine's
 * background and foreground calls seen in the log. The second test sends the JPush "notification
 * opened" broadcast to RemoteNotificationReceiver, starts the activity it launched, and checks
 * that the extra JSON reaches the game in place of an ad push.
 */
package com.seltenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.GameHost;
import com.seltenix.frame.ui.ActivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppActivityTest extends GameHost {
    @Test
    public void runsItsLifecycleWithTheEngine() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before start, so the assertion after start shows that start-up
        // cancelled it.
        notifications.notify(1, new Notification());
        // Count before start, since earlier tests may have left activities registered.
        int live = ActivityManager.getInstance().count();
        ActivityController<AppActivity> game = start(null);
        assertEquals(0, shadowOf(notifications).size());
        AppActivity activity = game.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(live + 1, ActivityManager.getInstance().count());
        // The game view is a LuaGLSurfaceView; focus reaches it because Cocos2dxActivity's
        // onCreate requests it for the view that onCreateView returns.
        assertTrue(activity.getWindow().getDecorView().findFocus() instanceof LuaGLSurfaceView);

        int background = logs("Cocos2dxHelper", "onEnterBackground");
        game.pause().stop();
        assertEquals(background + 1, logs("Cocos2dxHelper", "onEnterBackground"));
        int foreground = logs("Cocos2dxHelper", "onEnterForeground");
        int adpush = logs("AdpushAgent", "displayAdpush");
        // Coming back to the foreground also shows one ad push.
        game.restart().resume();
        assertEquals(foreground + 1, logs("Cocos2dxHelper", "onEnterForeground"));
        assertEquals(adpush + 1, logs("AdpushAgent", "displayAdpush"));

        game.pause().stop().destroy();
        // Destroy takes the activity out of ActivityManager again.
        assertEquals(live, ActivityManager.getInstance().count());
    }

    @Test
    public void openedFromANotificationItHandsTheDataToTheGameAndShowsNoAdPush() throws Exception {
        start(null);
        Application app = RuntimeEnvironment.getApplication();
        new RemoteNotificationReceiver().onReceive(app,
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"gift\":\"7\"}"));
        // The receiver started AppActivity, and Robolectric recorded the Intent that start(opened)
        // uses next.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());

        int adpush = logs("AdpushAgent", "displayAdpush");
        AppActivity activity = start(opened).get();
        assertEquals(1, logs("Cocos2dxHelper", "sendCustomEventToCpp : {\"gift\":\"7\"}"));
        // Opened from a notification, the activity shows no ad push.
        assertEquals(adpush, logs("AdpushAgent", "displayAdpush"));
        // The extra has already gone to the game, so processing it again returns false.
        assertFalse(RemoteNotificationReceiver.processExtraData(activity));
    }
}
