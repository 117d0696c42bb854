/*
 * Turns text into hex after XORing its bytes with the key's bytes, and back again; XOR is its own
 * inverse, so decrypt runs the same xorBytes over the decoded hex.
 */
package com.zenlanor.sdk.util;

public class CryptoUtils {
	private static String key = "XOR_KEY_PLACEHOLDER";

	public static String encrypt(String text) {
		String result = "";
		if (text != null) {
			byte[] bytes = text.getBytes();
			xorBytes(bytes);
			result = DigestUtil.toHexString(bytes);
		}
		return result;
	}

	/**
	 * 将数据逐字节的异或搅乱
	 * 
	 * @param src
	 */
	private static void xorBytes(byte[] src) {
		if (src == null || src.length <= 0) {
			return;
		}
		int lenSrc = src.length;
		byte[] bKey = key.getBytes();
		int lenKey = bKey.length;

		for (int i = 0; i < lenSrc; i++) {
			// Byte i meets key byte i % lenKey, so the key repeats along text of any length.
			src[i] ^= bKey[i % lenKey];
		}
	}

	public static String decrypt(String text) {
		String result = "";
		if (text != null) {
			byte[] bytes = DigestUtil.hexStringToBytes(text);
			xorBytes(bytes);
			result = new String(bytes);
		}
		return result;
	}
}
