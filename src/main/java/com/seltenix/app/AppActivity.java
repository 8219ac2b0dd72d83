/*
 * Adds two hooks that map a dialog's show and close straight onto the engine's background and
 * foreground calls, so the game pauses by the engine's own path.
 */
package com.seltenix.app;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The launcher activity. The ad-push dialogs pause the game while they show and resume it when
 * they close, as the engine does when the app goes to the background and comes back.
 */
public class AppActivity extends SelteNixActivity
{
    public void pauseGameByDialog()
    {
        Cocos2dxHelper.onEnterBackground();
    }

    public void resumeGameByDialog()
    {
        Cocos2dxHelper.onEnterForeground();
    }
}
