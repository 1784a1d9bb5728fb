/*
 * One shared, mutable holder for cutout, screen size and OAID values, which keep these defaults
 * until something assigns them.
 */
package com.wellavan.tools;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    // 是否刘海屏及刘海尺寸(px)
    public boolean isCutout = false;
    public int cutoutSize = 0;
    public int screenSizeW = 0;
    public int screenSizeH = 0;
    public String oaid = "";

    public static DeviceInfo getInstance() {
        return instance;
    }
}
