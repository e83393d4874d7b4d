/*
 * Hashes a byte array with MD5 and returns the digest as text.
 */
package com.braravex.detector.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * @return MD5 of the bytes as 32 lowercase hex digits
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // Masking with 0xff and padding with %02x give two digits per byte, leading zeros
                // included, so 16 digest bytes always make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
