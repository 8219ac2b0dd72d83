/*
 * Intercepts one key in the game view and lets every other key reach the engine unchanged.
 */
package com.seltenix.app;

import android.content.Context;
import android.view.KeyEvent;

import com.seltenix.adpush.AdpushAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game view. The Back key opens the exit dialog.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView
{
    public LuaGLSurfaceView(Context context)
    {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes Back, so the engine's own Back handling never runs while this
        // view has focus.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AdpushAgent.getInstance().getExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
