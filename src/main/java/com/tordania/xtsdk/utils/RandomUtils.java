/*
 * Builds random strings from 62 letters and digits, each character drawn on its own from one
 * shared SecureRandom.
 */
package com.tordania.xtsdk.utils;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param length 长度
     * @return 由字母和数字组成的随机字符串
     */
    public static String getPassWordRandom(int length) {
        // A length of 0 gives ""; a negative length makes this constructor throw.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
