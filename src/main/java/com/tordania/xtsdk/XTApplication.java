package com.tordania.xtsdk;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.core.XTSdkApi;

/**
 * sdk的Application，游戏的Application继承当前类
 */
public class XTApplication extends Application {

    /**
     * The running application, set in onCreate. SDK code uses it as its Context.
     */
    public static XTApplication mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Registers the lifecycle listener, which tracks the current activity and shows the splash.
        XTSdkApi.getInstance().onAppCreate(this);
    }

    /**
     * 初始化网络请求
     */
    public void initOkgo() {
        OkGo.getInstance().init(this);
    }
}
