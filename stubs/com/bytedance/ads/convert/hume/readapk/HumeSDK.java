/*
 * Stand-in for HumeSDK (com.bytedance.ads.convert.hume.readapk), an ad-attribution SDK that is not served
 * here: it reads no attribution data, so there is never an ad channel ("" = none) and the caller falls
 * back to the channel in the APK's META-INF.
 */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
