/*
 * Computes an MD5 digest of a string and converts bytes to and from upper-case hex text. md5
 * passes the digest through toHexString, and hexStringToBytes reads that same
 * two-characters-per-byte form back.
 */
package com.zenlanor.sdk.util;

import java.security.MessageDigest;

public class DigestUtil {

    private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                                        'B', 'C', 'D', 'E', 'F' };

    public static String md5(String value) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.getBytes() encodes with the platform default charset, so the digest of
            // non-ASCII input depends on that charset.
            digest.update(value.getBytes());
            result = toHexString(digest.digest());
        } catch (Exception e) {
        }
        return result;
    }

    public static String toHexString(byte[] bytes) {
        String result = "";
        try {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; ++i)
            {
                // Masking before the shift stops sign extension. Byte -1 gives 0xF0 >>> 4 = 15 and
                // 0xF = 15, so "FF"; 0x3C gives "3C".
                sb.append(HEX_DIGITS[((bytes[i] & 0xF0) >>> 4)]);
                sb.append(HEX_DIGITS[(bytes[i] & 0xF)]);
            }
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public static byte[] hexStringToBytes(String hexString) {
        byte[] result = null;
        // Two characters make one byte, so an odd-length string drops its last character. Only
        // upper-case digits are in the lookup string.
        int j = hexString.length() / 2;
        result = new byte[j];
        char[] arrayOfChar = hexString.toCharArray();
        for (int i = 0; i < j; ++i)
        {
            int k = i * 2;
            int high = "0123456789ABCDEF".indexOf(arrayOfChar[k]) << 4;
            int low = "0123456789ABCDEF".indexOf(arrayOfChar[(k + 1)]);
            result[i] = (byte) (high | low);
        }
        return result;
    }

}
