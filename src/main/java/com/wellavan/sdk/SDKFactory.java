/*
 * Holds the one channel SDK. GetSDK returns null until Init runs, and Init ignores its app
 * argument.
 */
package com.wellavan.sdk;

import android.app.Application;

import com.wellavan.prisano.AdapterFactory;

public class SDKFactory {
    private static SDKBase sdk;

    // 创建渠道SDK对象
    public static void Init(Application app) {
        sdk = new AdapterFactory();
    }

    public static SDKBase GetSDK() {
        return sdk;
    }
}
