/*
 * A plain mutable holder with no checks: each setter stores its argument as given, null included,
 * so a new instance has null text and image and a time of zero until set.
 */
package com.seltenix.adpush;

import android.graphics.Bitmap;

/**
 * A cached ad-push page: its id, link, image and when it was saved.
 */
public class AdpushData {
	private String name;
	private String url;
	private Bitmap bitmap;
	/**
	 * Kept as a plain long, so it reads as 0 until setLastModifyTime is called.
	 */
	private long lastModifyTime;

	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public long getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
}
