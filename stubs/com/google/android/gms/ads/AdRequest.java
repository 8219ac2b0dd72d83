package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (ad services are not rebuilt here).
 */
public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
