/*
 * Encrypts and decrypts UTF-8 text with AES, using a key made from a seed string: the first 16
 * bytes of the seed's SHA-256 digest form a 128-bit key. Ciphertext is passed as uppercase hex,
 * and decrypt parses it back to bytes before running the same doCipher in decrypt mode. Failures
 * reach the caller as exceptions.
 */
package com.mobile.cloudcubic.utils.assist;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：由种子生成128位密钥，密文以十六进制字符串保存
 */
public class AESEncryptor {

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] result = doCipher(Cipher.ENCRYPT_MODE, seed, cleartext.getBytes("UTF-8"));
        return toHex(result);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] result = doCipher(Cipher.DECRYPT_MODE, seed, toByte(encrypted));
        return new String(result, "UTF-8");
    }

    private static byte[] doCipher(int mode, String seed, byte[] data) throws Exception {
        // A given seed always gives the same key, so encrypt and decrypt only need to use the same
        // seed string.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        // PKCS5 padding fills the data up to whole 16-byte blocks, so 5 bytes of text become 16
        // bytes of ciphertext, or 32 hex characters.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] toByte(String hexString) {
        // Null, empty or odd-length input is rejected at once; a pair that is not hex still throws
        // NumberFormatException from parseInt.
        if (hexString == null || hexString.length() == 0 || hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("not a hex string");
        }
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (byte b : buf) {
            // Writes uppercase hex; toByte reads it back because radix-16 parsing accepts either
            // case.
            result.append(String.format("%02X", b & 0xff));
        }
        return result.toString();
    }
}
