/*
 * Request settings read when an Http is built; a change after that has no effect on it.
 */
package com.seltenix.frame.http;

public class HttpConfig {
	int downThreadCount = 1;

	public void setDownThreadCount(int downThreadCount) {
		this.downThreadCount = downThreadCount;
	}
}
