package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.video.VideoListener;

/**
 * Stand-in for StartApp's interstitial and rewarded video (ad services are not rebuilt here): a
 * load fills it with a blank ad at once; showAd() opens that ad, a rewarded video completes, and
 * it closes.
 */
public class StartAppAd extends Ad {
	public enum AdMode {
		REWARDED_VIDEO
	}

	private VideoListener videoListener = null;
	private boolean ready = false;

	public StartAppAd(Context context) {
	}

	public void setVideoListener(VideoListener videoListener) {
		this.videoListener = videoListener;
	}

	public void loadAd(AdEventListener listener) {
		ready = true;
		listener.onReceiveAd(this);
	}

	/**
	 * The mode is ignored.
	 */
	public void loadAd(AdMode mode, AdEventListener listener) {
		loadAd(listener);
	}

	public boolean isReady() {
		return ready;
	}

	public boolean showAd(AdDisplayListener listener) {
		ready = false;
		listener.adDisplayed(this);
		// Fires for any ad once a listener is set, not only for StartApp's rewarded videos.
		if (videoListener != null) {
			videoListener.onVideoCompleted();
		}
		listener.adHidden(this);
		return true;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
