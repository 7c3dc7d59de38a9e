/*
 * Encrypts or decrypts raw byte arrays with single DES in ECB mode without padding, either under
 * the class's fixed key or a caller-supplied one, and renders byte arrays as bracketed hex lists.
 */
package com.p2p.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {
    static byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Opmode 0 selects encryption; every other value, not just 1 or 2, falls through to
     * decryption.
     */
    public static byte[] des(byte[] datasource, int opmode) throws Exception {
        if (opmode == 0) {
            return desEncrypt(datasource, key);
        }
        return desDecrypt(datasource, key);
    }

    public static byte[] desEncrypt(byte[] datasource, byte[] password) throws GeneralSecurityException, UnsupportedEncodingException {
        SecretKeySpec key = new SecretKeySpec(password, "DES");
        // With NoPadding the input length must be a multiple of the 8-byte DES block, otherwise
        // doFinal throws IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, key);
        return cipher.doFinal(datasource);
    }

    public static byte[] desDecrypt(byte[] src, byte[] password) throws GeneralSecurityException, UnsupportedEncodingException {
        SecretKeySpec key = new SecretKeySpec(password, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, key);
        return cipher.doFinal(src);
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("[");
        // Null or empty input yields null, not "[]".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 255 turns the signed byte into 0..255, so -1 prints as "ff"; single
            // digits get a leading zero, so {10, -1} becomes "[0a, ff]".
            String hv = Integer.toHexString(src[i] & 255);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            if (i != src.length - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.append("]").toString();
    }
}
