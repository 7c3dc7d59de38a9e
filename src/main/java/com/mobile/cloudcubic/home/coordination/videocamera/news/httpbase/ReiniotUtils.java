/*
 * Shared constants and two static helpers. md5 hashes text to a hex string. file2Base64 reads a
 * whole file and returns it Base64-encoded. Neither helper throws: each logs the failure and
 * returns null, so callers must check for null.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class ReiniotUtils {
    private static final String TAG = "===debug===";
    public static final String BASE_URL = "http://api.reiniot.com/v1/";
    public static final String clientId ="YOUR_CLIENT_ID";
    public static final String clientSecret = "YOUR_CLIENT_SECRET";
    public static  String token = "";
    private static final int DEFAULT_TIMEOUT = 300;

    /** * MD5加密 * @param byteStr 需要加密的内容 * @return 返回 byteStr的md5值 */
    public static String md5(String byteStr) {
        // Returns the lowercase hex MD5 of the UTF-8 bytes of byteStr, which is always 32
        // characters. Any exception, including a null argument, is printed and null is returned.
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteStr.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();
            StringBuilder md5StrBuff = new StringBuilder();
            for (byte aByteArray : byteArray) {
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a".
                // Masking with 0xFF makes a negative byte such as -1 give "ff" rather than
                // "ffffffff".
                if (Integer.toHexString(0xFF & aByteArray).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & aByteArray));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & aByteArray));
            }
            return md5StrBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns null when the file does not exist or reading fails. Otherwise the whole file is read
     * into one array sized from file.length().
     */
    public static String file2Base64(String filePath) {
        File file = new File(filePath);
        String base64LicStr = null;
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                int size = (int) file.length();
                byte[] buffer = new byte[size];
                int len, index = 0;
                // A read may return fewer bytes than requested, so index advances until the buffer
                // is full or the stream ends. When the buffer is full, a zero-length request
                // returns 0; at the end of the stream, read returns -1.
                while ((len = in.read(buffer, index, size - index)) > 0) {
                    index += len;
                }
                // Base64.DEFAULT wraps the output into lines, so the returned string contains
                // newline characters.
                base64LicStr = Base64.encodeToString(buffer,Base64.DEFAULT);
            } catch (Exception e) {
                Log.e(TAG, "e", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return base64LicStr;
    }
}
