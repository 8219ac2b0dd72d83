/*
 * Holds form fields in the order they were put and writes them as key=value pairs joined by &.
 */
package com.seltenix.frame.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters; toString() gives the form as it is sent.
 */
public class StringParams {
	/**
	 * A LinkedHashMap keeps put order; putting a key a second time replaces its value but keeps
	 * its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// null is stored as "", so the field is still sent, as "key=".
		params.put(key, value == null ? "" : value);
	}
	@Override
	public String toString() {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Both sides are percent-encoded, so key "a b" with value "x&y" gives "a%20b=x%26y".
			form.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
		}
		return form.toString();
	}
}
