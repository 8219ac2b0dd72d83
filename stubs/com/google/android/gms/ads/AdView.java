package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for AdMob's banner view (ad services are not rebuilt here): a plain light grey strip;
 * a load fills it with a blank ad at once.
 */
public class AdView extends View {
	private AdListener listener = null;

	public AdView(Context context) {
		super(context);
		setMinimumWidth(320);
		setMinimumHeight(50);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Calls back at once, where AdMob loads asynchronously; here a null listener throws.
		listener.onAdLoaded();
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
