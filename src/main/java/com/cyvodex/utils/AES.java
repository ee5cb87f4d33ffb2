/*
 * AES-128 in CBC mode with PKCS5 padding, using a fixed 16-byte key and IV. encrypt returns raw
 * bytes, so callers pass them through base64Encode to get the text that decrypt expects. Both
 * sides use Base64 NO_WRAP, so no line breaks are added or expected.
 */
package com.cyvodex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding。encrypt 返回密文字节，decrypt 接收 base64 密文。
 */
public class AES {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "cyvodex.sdk.aes!".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "cyvodex.sdk.iv16".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(String text) {
        try {
            return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Encryption failures are rethrown unchecked, whereas decrypt returns null.
            throw new IllegalStateException(e);
        }
    }

    /** 解密失败返回 null */
    public static String decrypt(String base64Cipher) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64Cipher, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * A new Cipher is built on each call because Cipher objects keep state and are not
     * thread-safe.
     */
    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
