/*
 * Gate for debug logging: d writes to Log.d only after setDebug(true), and a null message is
 * logged as "null".
 */
package com.zenlanor.framework.base;

import android.util.Log;

/**
 * Logs only while debug is on.
 */
public class LogUtil {
	private static boolean debug = false;

	public static void setDebug(boolean debug) {
		LogUtil.debug = debug;
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
