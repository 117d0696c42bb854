/*
 * Static helpers: a connectivity check, and a random per-install id kept in SharedPreferences.
 */
package com.ixbevan.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class CommonUtils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which is reported as false.
		return info != null && info.isConnected();
	}

	/**
	 * A stable id of this install, for stats: made once and kept.
	 */
	public static String getUserId(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("ixbevan", Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		// The first call creates a random UUID and commits it synchronously. Later calls return
		// the stored value for as long as the app's data is kept.
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			prefs.edit().putString("user_id", userId).commit();
		}
		return userId;
	}
}
