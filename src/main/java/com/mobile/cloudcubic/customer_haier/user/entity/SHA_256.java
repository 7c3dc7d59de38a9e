/*
 * Builds a signature by joining the four arguments in order, skipping nulls, and returning the
 * SHA-256 digest as 64 lowercase hex characters.
 */
package com.mobile.cloudcubic.customer_haier.user.entity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 海尔U+接口签名：依次拼接各参数后做SHA-256，输出小写十六进制
 */
public class SHA_256 {

    public static String getSign(String appId, String appKey, String timestamp, String body) {
        StringBuilder content = new StringBuilder();
        // No separator is added, so appId "ab" with appKey "c" hashes the same content as "a" with
        // "bc".
        for (String s : new String[]{appId, appKey, timestamp, body}) {
            if (s != null) {
                content.append(s);
            }
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // The mask maps a negative byte into 0-255, e.g. -1 becomes 255 and prints as ff;
                // %02x pads 0x0a to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An unavailable algorithm yields an empty string instead of an exception.
            return "";
        }
    }
}
