package com.lanrato.riversdk.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>描述：摘要与签名</p>
 */
public class EncryptUtil {

    /**
     * SHA-256 hex of the text, used for ids such as the play id.
     */
    public static String digest(String text) {
        return hash("SHA-256", text);
    }

    /**
     * MD5 hex of the text, used to sign server requests.
     */
    public static String encrypt(String text) {
        return hash("MD5", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
