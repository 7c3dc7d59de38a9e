/*
 * Encrypts and decrypts text with the RC4 stream cipher and passes ciphertext around as lowercase
 * hex. encry_RC4_string turns UTF-8 bytes into keystream-XORed bytes and then into hex. decry_RC4
 * turns the hex back into bytes and runs the same rc4 routine, because XOR with the same keystream
 * restores the input. A null data or key gives null.
 */
package com.mobile.cloudcubic.utils;

import java.io.UnsupportedEncodingException;

/**
 * RC4加解密，密文为十六进制字符串
 */
public class VsRc4 {

    /**
     * 加密为十六进制字符串
     */
    public static String encry_RC4_string(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return toHexString(rc4(data.getBytes("UTF-8"), key));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 解密十六进制密文
     */
    public static String decry_RC4(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return new String(rc4(hexToBytes(data), key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Builds a new 256-entry state on every call, so no keystream state carries over between calls
     * or threads.
     */
    private static byte[] rc4(byte[] input, String key) throws UnsupportedEncodingException {
        byte[] k = key.getBytes("UTF-8");
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        // With an empty key the scheduling pass is skipped, and the unshuffled identity
        // permutation is used as the state.
        if (k.length > 0) {
            for (int i = 0; i < 256; i++) {
                j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
        }
        byte[] out = new byte[input.length];
        int x = 0;
        int y = 0;
        for (int n = 0; n < input.length; n++) {
            // For each byte, x moves on by one and y by s[x]; the two entries are swapped, and the
            // input byte is XORed with s[(s[x]+s[y]) mod 256]. The output is the same length as
            // the input.
            x = (x + 1) & 0xff;
            y = (y + s[x]) & 0xff;
            int t = s[x];
            s[x] = s[y];
            s[y] = t;
            out[n] = (byte) (input[n] ^ s[(s[x] + s[y]) & 0xff]);
        }
        return out;
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            // Each byte is masked to 0–255 and written as two lowercase digits, so byte -1 becomes
            // ff.
            sb.append(String.format("%02x", value & 0xff));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // An odd trailing character is dropped by the integer division, and a pair that is not hex
        // throws NumberFormatException, which the callers do not catch.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
