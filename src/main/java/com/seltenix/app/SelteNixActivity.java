/*
 * Main Cocos2d-x activity that loads the native library, registers itself with ActivityManager and
 * forwards lifecycle events to notification, push, analytics and ad-push helpers. Setup happens in
 * onCreate and is undone in onDestroy, with the helpers' resume and pause calls paired in onResume
 * and onPause. onStop records through SystemUtils whether the app has gone to the background.
 * onRestart reads that flag to decide whether to show the ad push again.
 */
package com.seltenix.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.adpush.AdpushAgent;
import com.seltenix.api.AnalyticsInterface;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.seltenix.frame.utils.SystemUtils;
import com.seltenix.lib.CustomHelper;
import com.seltenix.toolkit.NotificationHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class SelteNixActivity extends Cocos2dxActivity
{
    static
    {
        // Runs once when the class loads, so the native code is available before any instance is
        // created.
        System.loadLibrary("seltenix");
    }

    /**
     * onStop always runs before onRestart, so the initial true is overwritten before onRestart
     * reads it.
     */
    private boolean isBackground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.state(this, "---------- onCreate ");

        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActivityManager.getInstance().addActivity(this);

        CustomHelper.init(this);
        AdpushAgent.getInstance().onCreate(this);
        NotificationHelper.onCreate();

        Log.d("Activity count : " + ActivityManager.getInstance().count());

        // The ad push is shown only when processExtraData returns false for this launch.
        if (!RemoteNotificationReceiver.processExtraData(this))
        {
            AdpushAgent.getInstance().displayAdpush();
        }
    }

    @Override
    protected void onRestart()
    {
        Log.state(this, "---------- onRestart ");
        super.onRestart();

        // Shows the ad push again only when the app as a whole was not in the background at the
        // last onStop and processExtraData returns false.
        if (!isBackground && !RemoteNotificationReceiver.processExtraData(this))
        {
            AdpushAgent.getInstance().displayAdpush();
        }
    }

    @Override
    protected void onStart()
    {
        Log.state(this, "---------- onStart ");
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        Log.state(this, "---------- onResume ");
        super.onResume();

        NotificationHelper.onResume();
        JPushInterface.onResume(this);
        AnalyticsInterface.onResume();
        AdpushAgent.getInstance().onResume();

        Log.e("---------- onEnterForeground ");
        // Called after super.onResume and the helpers; onPause makes the matching
        // onEnterBackground call.
        Cocos2dxHelper.onEnterForeground();
    }

    @Override
    protected void onPause()
    {
        Log.state(this, "---------- onPause ");
        super.onPause();

        AnalyticsInterface.onPause();
        JPushInterface.onPause(this);
        NotificationHelper.onPause();

        Log.e("---------- onEnterBackground ");
        Cocos2dxHelper.onEnterBackground();
    }

    @Override
    protected void onStop()
    {
        Log.state(this, "---------- onStop ");
        super.onStop();

        // Evaluated after super.onStop; the result is read by the next onRestart.
        isBackground = SystemUtils.isBackground(this);
        Log.d("Application isBackground : " + isBackground);
    }

    @Override
    protected void onDestroy()
    {
        Log.state(this, "---------- onDestroy ");
        super.onDestroy();

        NotificationHelper.onDestroy();
        AnalyticsInterface.onDestroy(this);
        AdpushAgent.getInstance().onDestroy();

        // Unregisters last, after the helpers, undoing the addActivity made in onCreate.
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.state(this, "---------- onConfigurationChanged : " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory()
    {
        Log.state(this, "---------- onLowMemory ");
        super.onLowMemory();
        // Asks SystemUtils to reclaim memory after the framework's own low-memory handling.
        SystemUtils.gc(this);
    }

    @Override
    public void onTrimMemory(int level)
    {
        Log.state(this, "---------- onTrimMemory : " + level);
        super.onTrimMemory(level);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        Log.state(this, "---------- onSaveInstanceState : " + outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        // Replaces the default Cocos2d-x view with a LuaGLSurfaceView tied to this activity.
        return new LuaGLSurfaceView(this);
    }

}
