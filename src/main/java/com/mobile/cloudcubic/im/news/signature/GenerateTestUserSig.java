/*
 * Builds an IM user signature locally. A text block of user id, app id, issue time and expiry is
 * signed with HMAC-SHA256 keyed by the app id, and the block plus the signature is Base64-encoded.
 */
package com.mobile.cloudcubic.im.news.signature;

import android.util.Base64;

import com.mobile.cloudcubic.MyApp;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地生成腾讯IM的用户签名（服务器没有下发userSig时使用）：以SDKAppID为密钥对用户ID和签发时间做HMAC-SHA256
 */
public class GenerateTestUserSig {
    /**
     * Lifetime in seconds: 7*24*60*60 = 604800, one week.
     */
    private static final int EXPIRE_TIME = 7 * 24 * 60 * 60;

    public static String genTestUserSig(String userId) {
        long time = System.currentTimeMillis() / 1000;
        String content = "identifier:" + userId + "\nsdkappid:" + MyApp.instance().getSdkAppId()
                + "\ntime:" + time + "\nexpire:" + EXPIRE_TIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(MyApp.instance().getSdkAppId()).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // The result is URL-safe, unwrapped Base64 of the content followed by the standard
            // Base64 of the MAC.
            return Base64.encodeToString((content + Base64.encodeToString(sig, Base64.NO_WRAP)).getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            // Any exception while signing yields an empty string.
            return "";
        }
    }
}
