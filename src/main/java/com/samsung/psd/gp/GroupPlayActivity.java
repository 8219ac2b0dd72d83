/*
 * Connects a Unity game to the Group Play SDK and reports SDK events back to Unity. initialize
 * creates and initializes the shared Sgp object once, then starts an SgpGroupPlay manager with
 * this activity as its connection listener. onConnected later stores the connected SDK object,
 * which runGroupPlay, hasSession and getGroupPlayStatus reach through getSDK. All fields are
 * static, so every instance shares them. Queries return -1, null or false when the object they
 * need is unset, and cleanup clears both objects.
 */
package com.samsung.psd.gp;

import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.groupplay.Sgp;
import com.samsung.android.sdk.groupplay.SgpGroupPlay;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * This activity handles Group Play SDK
 */
public class GroupPlayActivity extends UnityPlayerActivity
                               implements SgpGroupPlay.SgpConnectionStatusListener
{
    private static final String TAG = GroupPlayActivity.class.getName();
    /**
     * Target GameObject for every UnitySendMessage call here; initialize overwrites it only on the
     * call that creates the Sgp object.
     */
    private static String mManagerObject = "SGPManager";
    /**
     * Assigned only in onConnected and cleared in onDisconnected and cleanup, so the session
     * queries work only while connected.
     */
    private static SgpGroupPlay mSdkInstance;
    private static Sgp mSgpInstance;

    /**
     * Gates logToUnity; starts true, so messages go to both Unity and logcat until
     * setDebugMode(false) is called.
     */
    private static boolean DEBUG_MODE = true;

    @Override
    public void onSessionClosed()
    {
        UnityPlayer.UnitySendMessage(getUnityManagerObjectName(), "GroupPlayOnSessionClosed", "");
    }

    public void initialize(String unityManagerName)
    {
        // mSgpInstance is assigned before initialization can throw, so after an
        // SsdkUnsupportedException later calls take the else branch and never retry.
        if(mSgpInstance == null)
        {
            mManagerObject = unityManagerName;
            mSgpInstance = new Sgp();

            try
            {
                mSgpInstance.initialize(getApplicationContext());
                // The manager is not kept here; the usable SDK object arrives through onConnected
                // once the connection is made.
                SgpGroupPlay gpManager = new SgpGroupPlay(this);
                gpManager.start();
            }
            catch(SsdkUnsupportedException e)
            {
                // The exception message goes to Unity's HandleException and is also logged as an
                // error regardless of DEBUG_MODE.
                UnityPlayer.UnitySendMessage(getUnityManagerObjectName(), "HandleException", e.getMessage());
                Log.e(TAG, e.getMessage());
            }
        }
        else
        {
            logToUnity(TAG + " initialize() - Sgp object is already initialized.");
        }
    }

    public void runGroupPlay()
    {
        // Does nothing when not connected or when a session already exists; a null SDK is also
        // logged by getSDK.
        if((getSDK() == null) || getSDK().hasSession())
        {
            return;
        }
        getSDK().runGroupPlay();
    }

    public static Sgp getSgp()
    {
        if(mSgpInstance != null)
        {
            return mSgpInstance;
        }

        logToUnity(TAG + " getSgp() - SGP object is not initialized.");
        return null;
    }

    public static SgpGroupPlay getSDK()
    {
        if(mSdkInstance != null)
        {
            return mSdkInstance;
        }

        logToUnity(TAG + " getSDK() - SDK object is not initialzed.");
        return null;
    }

    public int getVersionCode()
    {
        // Stays -1 when no Sgp object exists, so callers can tell that case from a real version
        // code.
        int versionCode = -1;

        if(getSgp() != null)
        {
            versionCode = getSgp().getVersionCode();
        }
        else
        {
            logToUnity(TAG + " getVersionCode() - SGP object is null.");
        }

        return versionCode;
    }

    public String getVersionName()
    {
        String versionName = null;

        if(getSgp() != null)
        {
            versionName = getSgp().getVersionName();
        }
        else
        {
            logToUnity(TAG + " getVersionName() - SGP object is null.");
        }

        return versionName;
    }

    public boolean hasSession()
    {
        if(getSDK() != null)
        {
            return getSDK().hasSession();
        }
        else
        {
            logToUnity(TAG + " hasSession() - SDK object is not initialized.");
            // False here means only that the SDK is not connected, not that a session was checked.
            return false;
        }
    }

    public int getGroupPlayStatus()
    {
        int status = -1;

        if(getSDK() != null)
        {
            status = getSDK().getGroupPlayStatus();
        }
        else
        {
            logToUnity(TAG + " getGroupPlayStatus() - SDK object is not initialized.");
        }

        return status;
    }

    public static String getUnityManagerObjectName()
    {
        return mManagerObject;
    }

    public static void setDebugMode(boolean bDebugMode)
    {
        DEBUG_MODE = bDebugMode;
    }

    @Override
    public void onConnected(SgpGroupPlay sdk)
    {
        // Stores the connected SDK before Unity is told, so Unity code reacting to
        // GroupPlayOnConnected can already use it.
        mSdkInstance = sdk;
        logToUnity(TAG + ": onConnected, sdk: " + mSdkInstance.toString());
        UnityPlayer.UnitySendMessage(getUnityManagerObjectName(), "GroupPlayOnConnected", "");
    }

    @Override
    public void onDisconnected()
    {
        mSdkInstance = null;
        logToUnity(TAG + " onDisconnected.");

        UnityPlayer.UnitySendMessage(getUnityManagerObjectName(), "GroupPlayOnDisconnected", "");
    }

    public static void logToUnity(String msg)
    {
        if(DEBUG_MODE)
        {
            // Uses the field directly; it holds the same value as getUnityManagerObjectName.
            UnityPlayer.UnitySendMessage(mManagerObject, "onLog", msg);
            Log.d(TAG, msg);
        }
    }

    public static void cleanup()
    {
        mSdkInstance = null;
        mSgpInstance = null;
    }
}
