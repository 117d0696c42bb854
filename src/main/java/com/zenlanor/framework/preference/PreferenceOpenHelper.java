/*
 * Wraps one private SharedPreferences file opened in the constructor. Getters return the default
 * when a key is absent, and each put commits synchronously on the calling thread.
 */
package com.zenlanor.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file.
 */
public class PreferenceOpenHelper {
	private SharedPreferences prefs;

	public PreferenceOpenHelper(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		// A key stored with a different type throws ClassCastException.
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// A null value removes the key.
		prefs.edit().putString(key, value).commit();
	}
}
