/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters through a
 * lookup table.
 */
package com.sytezo.core.utils;

import android.util.Log;

import java.security.MessageDigest;

public class MD5Util {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private static String byteArrayToHexString(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buffer.append(byteToHexString(data[i]));
        }
        return buffer.toString();
    }
    /**
     * Shifts a signed byte into 0..255 and splits it into two nibbles: -1 becomes 255 and gives
     * "ff", and 10 gives "0a", keeping the leading zero.
     */
    private static String byteToHexString(byte data) {
        int n = data;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
    /**
     * Returns null for null or empty input and when the digest throws; the text is encoded with
     * the platform default charset.
     */
    public static String encodeByMD5(String originString) {
        if (originString != null && !originString.isEmpty()) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] results = md.digest(originString.getBytes());
                String resultString = byteArrayToHexString(results);
                return resultString.toLowerCase();
            } catch (Exception ex) {
                Log.e("error_tag", "encodeByMD5 Exception:"+ex.getMessage());
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
