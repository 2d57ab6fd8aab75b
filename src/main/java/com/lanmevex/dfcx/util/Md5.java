package com.lanmevex.dfcx.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
public class Md5 {
    public static String transform(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuffer out = new StringBuffer(32);
            for (int i = 0; i < d.length; i++) {
                out.append(Character.forDigit((d[i] >> 4) & 15, 16));
                out.append(Character.forDigit(d[i] & 15, 16));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides MD5
            throw new RuntimeException(e.getMessage());
        }
    }
}
