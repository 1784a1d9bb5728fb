/*
 * Error logging that prints nothing unless IsDebug is set to true; String.valueOf turns a null
 * message into "null".
 */
package com.wellavan.tools;

import android.util.Log;

/**
 * 日志，只在调试包里输出
 */
public class Logger {
    public static boolean IsDebug = false;
    private static final String TAG = "GameShell";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (IsDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
