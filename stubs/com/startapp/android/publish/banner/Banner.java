package com.startapp.android.publish.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for StartApp's banner (ad services are not rebuilt here): a plain dark grey strip
 * that showBanner() and hideBanner() show and hide.
 */
public class Banner extends View {
	/**
	 * Loads no ad, unlike StartApp's banner.
	 */
	public Banner(Context context) {
		super(context);
		setMinimumWidth(320);
		setMinimumHeight(50);
		setBackgroundColor(Color.DKGRAY);
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}

	public void hideBanner() {
		setVisibility(GONE);
	}
}
