package com.ixbevan.push;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the push SDK (a push service can't be had here): it logs what it is given.
 */
public class APushAgent {
	public static void init(Activity activity) {
		Log.i("APushAgent", "init");
	}

	public static void setPayChann(Activity activity, String payChannel) {
		Log.i("APushAgent", "payChannel " + payChannel);
	}
}
