/*
 * Parses once in the constructor, and a parse failure is logged and swapped for an empty object,
 * so every read after that is free of exceptions.
 */
package com.seltenix.frame.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the members of a JSON object; text that isn't one reads as an empty object.
 */
public class JsonUtils {
	private JSONObject json;

	public JsonUtils(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			Log.w("JsonUtils not a JSON object : " + text);
			json = new JSONObject();
		}
	}
	public String getString(String key) {
		// optString gives "" for a missing key, so callers cannot tell an absent key from an empty
		// value.
		return json.optString(key);
	}
}
