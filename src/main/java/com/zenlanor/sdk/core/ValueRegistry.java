/*
 * Process-wide static key-value store backed by a Hashtable.
 */
package com.zenlanor.sdk.core;

import android.text.TextUtils;

import java.util.Hashtable;

/**
 * KV对.
 * 
 */
public final class ValueRegistry {
	
	private static Hashtable<String, Object> values = new Hashtable<String, Object>();
	
	/**
	 * Returns "" for an empty key, a missing entry or a non-String value such as an Integer.
	 */
	public static String getString(String key) {
		if (!TextUtils.isEmpty(key)) {
			Object value = values.get(key);
			if (value != null && value instanceof String) {
				return (String) value;
			}
		}
		
		return "";
	}
	
	/**
	 * 加入对应的Key-Value.
	 */
	public static void putValue(String key, Object value) {
		// Empty keys and null values are ignored; Hashtable rejects null values.
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}
		
		values.put(key, value);
	}
}
