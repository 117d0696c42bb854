/*
 * Keeps each event as "name values" in the public events list and logs it; init replaces
 * StatInfo.current.
 */
package com.ixbevan.stat;

import android.content.Context;
import android.util.Log;

import com.ixbevan.stat.data.StatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the stats SDK (a stats service can't be had here): it keeps and logs what it is
 * given.
 */
public class AStatAgent {
	private static final String TAG = "AStatAgent";
	public static final List<String> events = new ArrayList<String>();

	public static void setInitType(Context context, String type, String key) {
		Log.i(TAG, "initType " + type + " " + key);
	}

	public static void setDebug(boolean debug) {
	}

	public static void setpaySdkInfo(Context context, String version, String payChannel, String userId, String key) {
		Log.i(TAG, "paySdkInfo " + version + " " + payChannel + " " + userId);
	}

	public static void init(Context context) {
		StatInfo.current = new StatInfo();
	}

	public static void OnExit(int code) {
		Log.i(TAG, "exit " + code);
	}

	public static void event(Context context, String name, Map<String, String> values) {
		events.add(name + " " + values);
		Log.i(TAG, name + " " + values);
	}
}
