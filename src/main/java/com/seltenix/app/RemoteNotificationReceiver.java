/*
 * Bridges a push notification into the game in two steps. onReceive copies the notification's
 * extra string into a fresh intent for AppActivity and starts it; processExtraData, called from
 * the activity, forwards that string to the engine and removes it from the intent.
 */
package com.seltenix.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.frame.utils.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Receives JPush's "notification opened" broadcast and brings the game up with the
 * notification's data.
 */
public class RemoteNotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("RemoteNotificationReceiver : " + intent.getAction());
        // Only the extra string is carried over; getStringExtra gives null when the broadcast has
        // none, and that null is copied as it is.
        Intent game = new Intent(context, AppActivity.class);
        game.putExtra(JPushInterface.EXTRA_EXTRA, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // The receiver's context is not an activity, so starting one from it needs a new task.
        game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(game);
    }

    /**
     * Hands the notification's data in the activity's intent on to the game and removes it, so
     * that it is taken once. Returns whether there was any.
     */
    public static boolean processExtraData(Activity activity)
    {
        Intent intent = activity.getIntent();
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        // No extra means the activity was not opened from a notification, or the data was already
        // taken.
        if (extra == null)
        {
            return false;
        }
        Log.d("RemoteNotificationReceiver extra : " + extra);
        Cocos2dxHelper.sendCustomEventToCpp(extra);
        // Removing the extra keeps a later call on the same intent from sending the data to the
        // engine a second time.
        intent.removeExtra(JPushInterface.EXTRA_EXTRA);
        return true;
    }
}
