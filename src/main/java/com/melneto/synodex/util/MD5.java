/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters, or "" if hashing fails.
 */
package com.melneto.synodex.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String digest(String src) {
        String des = "";
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = src.getBytes ("UTF-8");
            md5Bytes = mdTemp.digest(md5Bytes);
            des = toHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			des = "";
		}
        return des;
    }

    private static String toHex(byte[] b) {
        char str[] = new char[b.length * 2];
        int k = 0;
        for (byte t : b) {
            // Each byte gives two characters, high nibble first: for byte 0xAB (-85), the shifted
            // value masked with 0xf is 10, giving 'A', and t & 0xf is 11, giving 'B'.
            str[k++] = hexDigits[t >>> 4 & 0xf];
            str[k++] = hexDigits[t & 0xf];
        }
        return new String(str);
    }
};
