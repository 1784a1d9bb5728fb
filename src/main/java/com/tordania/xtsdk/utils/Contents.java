/*
 * Holds SharedPreferences key names and a few static fields that other SDK classes set and read as
 * process-wide state. The static values are not persisted, so they reset when the process
 * restarts.
 */
package com.tordania.xtsdk.utils;

import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.XtLoginResult;

/**
 * 常量与运行时状态
 */
public class Contents {

    // SharedPreferences keys
    public static final String APP_ID = "xtsdk_app_id";
    public static final String APP_KEY = "xtsdk_app_key";
    public static final String INITIALIZER_BEAN = "xtsdk_initializer_bean";
    public static final String LOGIN_DATA = "xtsdk_login_data";
    public static final String POP_IMAGE_QIU = "xtsdk_pop_image_qiu";
    public static final String SPLASH_IMAGE_HENG = "xtsdk_splash_image_heng";
    public static final String SPLASH_IMAGE_SHU = "xtsdk_splash_image_shu";
    public static final String TRUMPET_LOGIN_BEAN = "xtsdk_trumpet_login_bean";

    /**
     * sdk标题，初始化成功后为初始化数据的sdkTitle
     */
    public static String allSdkTitle = "";
    /**
     * 为true时，登录直接使用第一个保存的账号
     */
    public static boolean autoInitializer = false;
    public static InitializerBean initializerBean = null;
    public static boolean isInitalized = false;
    /**
     * Starts null and stays null until a login result is stored in it.
     */
    public static XtLoginResult xtLoginResult = null;
}
