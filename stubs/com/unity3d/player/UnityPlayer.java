package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player (Unity is not rebuilt here): UnitySendMessage logs what the Unity
 * object would receive.
 */
public class UnityPlayer {
	/**
	 * Only logs; Unity delivers the message to the object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
