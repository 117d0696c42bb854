/*
 * Wraps URLEncoder so callers always get a string back and never have to handle its checked
 * exception.
 */
package com.zenlanor.framework.utils;

import java.net.URLEncoder;

public class UrlEncodeUtil {
	/**
	 * UTF-8 form encoding; null gives "".
	 */
	public static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
