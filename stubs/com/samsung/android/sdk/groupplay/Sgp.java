package com.samsung.android.sdk.groupplay;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for Samsung's Group Play SDK (a device service, not rebuilt here): Group Play exists
 * only on Samsung's devices.
 */
public class Sgp {
	public void initialize(Context context) throws SsdkUnsupportedException {
		if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			throw new SsdkUnsupportedException("Group Play is not supported on " + Build.MANUFACTURER);
		}
	}

	public int getVersionCode() {
		return 1;
	}

	public String getVersionName() {
		return "1.0.0";
	}
}
