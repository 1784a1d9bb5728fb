package com.tordania.xtsdk.utils;

/**
 * The two calls Utils.getSplashImageShu makes before reading the splash image. Both are empty
 * no-ops.
 */
public class NoUtils {

    public static void getSplashImageHeng11111111111111111111() {
    }

    public static void getSplashImageHeng22222222222222222222222() {
    }
}
