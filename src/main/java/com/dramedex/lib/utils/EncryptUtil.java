package com.dramedex.lib.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex MD5 of data + salt (UTF-8); a null part counts as "". For example the app
     * secret is sent as encryptMD5ToString(secret, timestamp).
     */
    public static String encryptMD5ToString(String data, String salt) {
        String text = (data == null ? "" : data) + (salt == null ? "" : salt);
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = HEX_DIGITS[(hash[i] >>> 4) & 0x0f];
                out[i * 2 + 1] = HEX_DIGITS[hash[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }
}
