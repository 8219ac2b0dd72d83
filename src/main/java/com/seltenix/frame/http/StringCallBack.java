/*
 * Fixes the result type to the response body, decoded as UTF-8 text.
 */
package com.seltenix.frame.http;

public abstract class StringCallBack extends CallBack<String> {
}
