package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the engine's application info: the manifest's meta-data and this device's id.
 */
public class ApplicationInfo {
	public static String getInfoByKey(String key) {
		Activity activity = Cocos2dxHelper.getActivity();
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The device's ANDROID_ID, else an id made once and kept in the engine's user defaults.
	 */
	public static String getOpenUDID() {
		String id = Settings.Secure.getString(Cocos2dxHelper.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = Cocos2dxHelper.getStringForKey("openudid", UUID.randomUUID().toString());
			Cocos2dxHelper.setStringForKey("openudid", id);
		}
		return id;
	}
}
