/*
 * Reads device facts from Build, Settings and system services through the application context in
 * XTApplication.mContext. The Context-based methods therefore need the application to have been
 * created first. Values that need a runtime permission are checked with ContextCompat first and
 * come back as an empty string when the permission is not granted.
 */
package com.tordania.xtsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.tordania.xtsdk.XTApplication;

import java.util.UUID;

/**
 * 设备信息，只用公开的Android接口；需要权限的信息在没有权限时为 ""
 */
public class DeviceUtils {

    /**
     * SPUtils key under which the generated id is stored once and reused afterwards.
     */
    private static final String KEY_UNIQUE_DEVICE_ID = "xtsdk_unique_device_id";

    /**
     * 设备型号
     */
    public static String getModel() {
        String model = Build.MODEL;
        // Trims surrounding spaces and turns a null model into an empty string.
        return model == null ? "" : model.trim();
    }

    /**
     * 系统版本名，如 "14"
     */
    public static String getSDKVersionName() {
        // Returns the release string exactly as the platform reports it, without null handling.
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统API等级
     */
    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 设备唯一标识：第一次取时由 Android ID（没有时为随机UUID）生成并保存，之后一直返回保存的值
     */
    public static String getUniqueDeviceId() {
        // An empty value means no id has been stored yet.
        String deviceId = SPUtils.getInstance().getString(KEY_UNIQUE_DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            String androidId = getAndroidID();
            // nameUUIDFromBytes gives a deterministic type 3 UUID, so the same Android ID always
            // yields the same 32 hex characters once the dashes are removed. A random UUID is used
            // only when no Android ID is available.
            deviceId = androidId.isEmpty()
                    ? UUID.randomUUID().toString().replace("-", "")
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
            // Once stored, this value is returned on later calls even if the Android ID changes,
            // and a random id stays fixed.
            SPUtils.getInstance().put(KEY_UNIQUE_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * Wi-Fi的MAC地址（需要 ACCESS_WIFI_STATE）。没有权限、取不到或等于 excepts 时返回 ""。
     * Android 6.0 起系统对应用只给出 02:00:00:00:00:00。
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(String excepts) {
        // Set in XTApplication.onCreate; it is null if this runs earlier.
        Context context = XTApplication.mContext;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // Takes the Wi-Fi service from the application context, which avoids the known leak of
        // getting it from an activity context on older versions.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // excepts lets the caller filter out a placeholder such as the fixed 02:00:00:00:00:00. A
        // null excepts filters nothing, because equals(null) is false.
        if (mac == null || mac.equals(excepts)) {
            return "";
        }
        return mac;
    }

    /**
     * Android ID，取不到时为 ""
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        // Settings.Secure may return null. Turning it into "" makes getUniqueDeviceId treat it as
        // no Android ID.
        String id = Settings.Secure.getString(XTApplication.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * IMEI（需要 READ_PHONE_STATE）。没有权限或系统不给（Android 10 起普通应用取不到）时返回 ""。
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI() {
        Context context = XTApplication.mContext;
        // Even with this grant, newer platforms throw from the call below, and the catch turns
        // that into "".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        try {
            // getImei exists from API 26 (O); earlier versions use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 根据系统构建信息判断是否为模拟器
     */
    public static boolean isEmulator() {
        // String.valueOf turns a null Build field into the text "null", so none of the checks
        // below can throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // Any single match counts. BRAND and DEVICE count only together, when both start with
        // generic. goldfish and ranchu are the emulator hardware names.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || model.startsWith("sdk_gphone")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk")
                || product.contains("sdk_gphone")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }
}
