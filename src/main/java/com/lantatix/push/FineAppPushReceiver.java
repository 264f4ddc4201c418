/*
 * Data values always arrive as strings. Each one goes through toJsonValue into one JSONObject, and
 * that object's string form goes to the listener. Any failure is logged, and then nothing is
 * delivered.
 */
package com.lantatix.push;

import com.google.firebase.messaging.RemoteMessage;
import com.lantatix.util.LogUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a push message into the JSON string its listener expects. A data value that is itself a
 * JSON object or array is kept as JSON, so {"notice": "{...}"} arrives as a nested object.
 */
public class FineAppPushReceiver
{
	private final OnMessageListener mListener;

	public FineAppPushReceiver(OnMessageListener listener) {
		mListener = listener;
	}

	public void onReceive(RemoteMessage remoteMessage) {
		if (remoteMessage == null || mListener == null) return;
		try {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, String> e : remoteMessage.getData().entrySet()) {
				json.put(e.getKey(), toJsonValue(e.getValue()));
			}
			mListener.onMessageReceived(json.toString());
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Leading and trailing spaces are ignored when choosing the type. Text that looks like JSON
	 * but does not parse, numbers and all other text stay as the original untrimmed string.
	 * Example: " [1,2] " becomes an array, "TRUE" becomes true, and "{oops" stays text.
	 */
	private static Object toJsonValue(String value) {
		if (value == null) return JSONObject.NULL;
		String v = value.trim();
		try {
			if (v.startsWith("{")) return new JSONObject(v);
			if (v.startsWith("[")) return new org.json.JSONArray(v);
			if ("true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v)) return Boolean.valueOf(v);
		} catch (Exception ignore) {
		}
		return value;
	}
}
