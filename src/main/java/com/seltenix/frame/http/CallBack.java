/*
 * The result contract shared by string and file requests. Http calls exactly one of these two
 * methods per request, on the main thread.
 */
package com.seltenix.frame.http;

/**
 * What a request gives back, called on the main thread.
 */
abstract class CallBack<T> {
	public abstract void onSuccess(T result);

	/**
	 * errorNo is the HTTP status, or -1 where there is none.
	 */
	public abstract void onFailure(Throwable throwable, int errorNo, String errorMsg);
}
