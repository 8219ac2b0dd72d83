package com.startapp.android.publish;

/**
 * Stand-in for StartApp's display listener (ad services are not rebuilt here).
 */
public interface AdDisplayListener {
	void adDisplayed(Ad ad);

	void adHidden(Ad ad);

	void adClicked(Ad ad);

	void adNotDisplayed(Ad ad);
}
