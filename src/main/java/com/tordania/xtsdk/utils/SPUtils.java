/*
 * Wraps one private preferences file behind a single instance, and every read and write reopens it
 * through the application context, so XTApplication.mContext must be set first. Writes use apply,
 * which updates memory at once and saves to disk in the background, so a value read right after
 * put is already visible.
 */
package com.tordania.xtsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordania.xtsdk.XTApplication;

/**
 * SharedPreferences of the sdk, in the file "xtsdk" of XTApplication.mContext.
 */
public class SPUtils {

    private static final String SP_NAME = "xtsdk";
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call, so a new application context is always the one used.
     */
    private SharedPreferences sp() {
        return XTApplication.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // Each put opens its own editor and applies it alone, so writing several keys means
        // several separate saves, not one batch.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * 未保存时返回 ""
     */
    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException instead of
     * returning the default.
     */
    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }
}
