package com.samsung.android.sdk;

/**
 * Stand-in for Samsung's SDK exception: the SDK doesn't run on this device.
 */
public class SsdkUnsupportedException extends Exception {
	public SsdkUnsupportedException(String message) {
		super(message);
	}
}
