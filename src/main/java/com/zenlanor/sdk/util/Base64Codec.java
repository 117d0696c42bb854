/*
 * Converts between byte arrays and standard Base64 text that uses '+', '/' and '=' padding. encode
 * walks the input three bytes at a time through encodeGroup, which packs them into a 24-bit value
 * and emits four characters via toBase64Char. decode does the reverse four characters at a time
 * through fromBase64Char.
 */
package com.zenlanor.sdk.util;

/**
 * Base64 编码与解码
 */
public class Base64Codec {
	/**
	 * Maps a 6-bit value to its alphabet character; encodeGroup masks with 0x3F, so its calls
	 * always stay within 0 to 63.
	 */
	protected static char toBase64Char(int i) {
		if (i >= 0 && i <= 25)
			return (char) ('A' + i);
		else if (i >= 26 && i <= 51)
			return (char) ('a' + i - 26);
		else if (i >= 52 && i <= 61)
			return (char) ('0' + i - 52);
		else if (i == 62)
			return '+';
		else if (i == 63)
			return '/';

		return '?';
	}
	protected static int fromBase64Char(char ch){
		if(ch>='A' && ch<= 'Z')
			return ch - 'A';	
		if(ch>='a' && ch<= 'z')
			return ch - 'a' + 26;
		if(ch>='0' && ch<= '9')
			return ch - '0' + 52;
		if(ch == '+')
			return 62;
		if(ch == '/')
			return 63;
		// Padding counts as zero bits; decode then drops the surplus bytes by sizing its output
		// array.
		if(ch == '=')
			return 0;
		else
			return -1;
	}
	public static String encode(byte[] bytes) {
		int i;
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < bytes.length; i += 3) {
			sb.append(encodeGroup(bytes, i));
		    }
		return sb.toString();
		}
	
	public static byte[] decode(String val) {
		int equals = 0, i, j;
		for (i = val.length() - 1; i >= 0 && val.charAt(i) == '='; i--) {
			equals++;
		}
		// Three bytes come from each four characters, minus one per trailing '='; e.g. "TWE="
		// gives 4*6/8-1 = 2 bytes.
		byte retval[] = new byte[(val.length() * 6 / 8) - equals];
		for (i = 0, j = 0; i < val.length(); i += 4, j += 3) {
			int num;
			num = (fromBase64Char(val.charAt(i)) << 18)
					+ (fromBase64Char(val.charAt(i + 1)) << 12)
					+ (fromBase64Char(val.charAt(i + 2)) << 6)
					+ (fromBase64Char(val.charAt(i + 3)));
			for (int k = 0; k < 3; k++) {
				if (j + k < retval.length)
					retval[j + k] = (byte) ((num >> (2 - k) * 8) & 0xFF);
			}
		}

		return retval;
	}
	protected static char[] encodeGroup(byte[] bytes, int index) {
		// last is the index of the final byte in this group, from 0 to 2; with 4 input bytes and
		// index 3 it is 0, so quad[2] and quad[3] become '='.
		int last = (bytes.length - index - 1 >= 2) ? 2 : (bytes.length - index - 1);
		int triple = 0;
		for (int i = 0; i <= last; i++) {
			int temp = bytes[index + i];
			// Java bytes are signed, so adding 256 restores 0 to 255 before shifting into the
			// triple.
			if (temp < 0)
				temp += 256;
			triple += (temp) << (2 - i) * 8;
		}

		char[] quad = new char[4];
		for (int i = 0; i < 4; i++) {
			quad[i] = toBase64Char((triple >>> (3 - i) * 6) & 0x3F);
		}
		if (last < 1)
			quad[2] = '=';
		if (last < 2)
			quad[3] = '=';
		return quad;
	}

	
}
