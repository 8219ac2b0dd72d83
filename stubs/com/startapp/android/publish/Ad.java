package com.startapp.android.publish;

/**
 * Stand-in for StartApp's ad (ad services are not rebuilt here).
 */
public class Ad {
	/**
	 * Always null here; StartApp gives the reason a load failed.
	 */
	public String getErrorMessage() {
		return null;
	}
}
