/*
 * Encrypts short strings, such as the phone number sent to the server, into Base64 text.
 */
package com.tordania.xtsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密：AES/ECB/PKCS5Padding，密钥为 KEY 的16个字节，结果为Base64（无换行）。服务端用同一密钥解密。
 */
public class AESUtils {

    /**
     * Its 16 UTF-8 bytes make an AES-128 key. A byte length other than 16, 24 or 32 would make
     * init throw.
     */
    public static final String KEY = "xtsdk-aes-key-16";

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 padding rounds the input up to whole 16-byte blocks. An 11-digit phone becomes
            // 16 bytes, which Base64 turns into 24 characters. A null input throws
            // NullPointerException here, and it is not caught.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // AES with a fixed 16-byte key is available on every platform.
            throw new IllegalStateException(e);
        }
    }
}
