/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding, keyed by the UTF-8 bytes of the key
 * string. Both directions build a fresh Cipher through cipher(), and the ciphertext is carried as
 * Base64 without line wraps.
 */
package com.example.kstxservice.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（ECB/PKCS5Padding，16字节密钥），密文以Base64传输
 */
public class Aes {

    public static String encrypt(String key, String plain) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length must be a valid AES key size. Otherwise init throws, and the
        // exception passes out of encrypt or decrypt.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
