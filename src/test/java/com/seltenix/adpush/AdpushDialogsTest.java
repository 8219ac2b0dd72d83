/*
 * Tests the ad-push and exit dialogs in a running AppActivity by clicking their views and checking
 * the dialogs shown, the button texts, the engine's pause and resume logs and the started intents.
 * Counts are taken before each step and compared after, because logs build up over a test.
 */
package com.seltenix.adpush;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.GameHost;
import com.seltenix.app.AppActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AdpushDialogsTest extends GameHost {
    /**
     * Log tag under which the engine's background and foreground calls are counted.
     */
    private static final String ENGINE = "Cocos2dxHelper";

    @Test
    public void theAdPushDialogShowsTheAdPausesTheGameAndOpensItsLink() throws Exception {
        ActivityController<AppActivity> game = start(null);
        AdpushAgent agent = AdpushAgent.getInstance();
        agent.onDestroy();
        // A baseline, since starting the activity may already have logged engine calls.
        int paused = logs(ENGINE, "onEnterBackground");
        assertTrue(agent.displayAdpush());
        Dialog dialog = shown();
        assertNotNull(((BitmapDrawable) ((ImageView) view(dialog, "adpush_image")).getDrawable()).getBitmap());
        assertEquals("Close", text(dialog, "adpush_button1"));
        assertEquals("Open", text(dialog, "adpush_button2"));
        // Showing the dialog pauses the engine exactly once.
        assertEquals(paused + 1, logs(ENGINE, "onEnterBackground"));

        int resumed = logs(ENGINE, "onEnterForeground");
        view(dialog, "adpush_button1").performClick();
        // Runs the main looper so the dismiss and its listener have taken effect before the
        // checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(resumed + 1, logs(ENGINE, "onEnterForeground"));

        assertTrue(agent.displayAdpush());
        dialog = shown();
        // A click on the image opens the link and reports it, as the positive button would.
        view(dialog, "adpush_image").performClick();
        shadowOf(getMainLooper()).idle();
        Intent link = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.base + "/page/index.html", link.getDataString());
        assertFalse(dialog.isShowing());
        // Still one resume in all: this close adds no further onEnterForeground.
        assertEquals(resumed + 1, logs(ENGINE, "onEnterForeground"));
        // After the link was opened, no ad-push shows until the activity pauses and resumes.
        assertFalse(agent.displayAdpush());
        game.pause().resume();
        assertTrue(agent.displayAdpush());
    }

    @Test
    public void theBackKeyOpensTheExitDialogWithTheAd() throws Exception {
        AppActivity activity = start(null).get();
        AdpushAgent.getInstance().onDestroy();
        Dialog dialog = back(activity);
        assertEquals("Quit the game?", text(dialog, "exitapp_title"));
        assertEquals("Cancel", text(dialog, "exitapp_button1"));
        assertEquals("Quit", text(dialog, "exitapp_button2"));
        // The exit dialog shows the cached ad as its body.
        assertEquals(View.VISIBLE, view(dialog, "exitapp_image").getVisibility());
        view(dialog, "exitapp_button1").performClick();
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second Back opens a new exit dialog, whose positive button finishes the activity.
        view(back(activity), "exitapp_button2").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoCachedPageNoAdPushShowsAndTheExitDialogHasNoBody() throws Exception {
        AppActivity activity = start(null).get();
        AdpushAgent.getInstance().onDestroy();
        // Deleting the cache file leaves no page to show.
        assertTrue(AdpushLoaderTest.cacheFile().delete());
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertFalse(AdpushAgent.getInstance().displayAdpush());
        // The shown-dialog count is unchanged, so displayAdpush showed nothing.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Without a cached page, the exit dialog still opens but its image stays GONE.
        assertEquals(View.GONE, view(back(activity), "exitapp_image").getVisibility());
    }

    private static Dialog back(AppActivity activity) {
        // Sends a Back key-down to the activity, as the system would, and returns the dialog this
        // shows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return shown();
    }

    private static Dialog shown() {
        // The dialog may be shown from a posted task, so the looper runs before the newest dialog
        // is taken.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View view(Dialog dialog, String id) {
        // Every dialog here is an AdpushDialog, ExitappDialog included, so ids can be resolved by
        // name.
        return ((AdpushDialog) dialog).view(id);
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
