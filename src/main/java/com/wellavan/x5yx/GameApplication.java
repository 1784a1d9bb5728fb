/*
 * Wraps an Application and forwards its lifecycle to the SDK from SDKFactory. attachBaseContext
 * initialises SDKFactory and must run before the other methods, all of which use
 * SDKFactory.GetSDK(). onCreate sets the logger's debug flag and stops if the SDK's application
 * init returns false. Otherwise it registers the network receiver and marks the hidden-API warning
 * as already shown. initX5WebViewCore starts X5 setup unless initX5 is false.
 */
package com.wellavan.x5yx;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.tencent.smtt.sdk.QbSdk;
import com.wellavan.sdk.SDKFactory;
import com.wellavan.tools.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GameApplication {
    /**
     * Static switch read by initX5WebViewCore; set it to false before that call to skip X5 setup.
     */
    public static boolean initX5=true;
    Application app;

    public GameApplication(Application app) {
        this.app = app;
    }

    public void onCreate() {
        Logger.IsDebug = isInDebug(app);
        // When the SDK rejects application init, both the receiver and the warning suppression are
        // skipped.
        if (!SDKFactory.GetSDK().InitApplication(app))
            return;

        // 网络状态监听
        IntentFilter intentFilter=new IntentFilter(ConnectivityManager. CONNECTIVITY_ACTION);
        // The receiver singleton gets the Application before it is registered for connectivity
        // broadcasts.
        NetworkStatusReceiver.getInstance().app=app;
        app.registerReceiver(NetworkStatusReceiver.getInstance(),intentFilter);

        // 屏蔽警告框
        closeAndroidPDialog();
    }
    public void attachBaseContext(Context base) {
        // Init must come before GetSDK so that the SDK instance exists for every later call.
        SDKFactory.Init(app);
        SDKFactory.GetSDK().AppAttachBaseContext(app, base);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        // 子游戏继承接口回调
        SDKFactory.GetSDK().AppOnConfigurationChanged(app, newConfig);
    }
    public void onTerminate() {
        SDKFactory.GetSDK().AppOnTerminate(app);
    }

    public void initX5WebViewCore(){
        if (!initX5){
            return;
        }
        QbSdk.initX5Environment(app, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.e("X5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.e("X5 view init finished, isX5: " + isX5);
            }
        });
    }


    public static boolean isInDebug(Context context) {
        boolean isInDebug = false;
        try {
            // Reads the debuggable bit of the manifest flags; any exception counts as not
            // debuggable.
            isInDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Logger.e( "GameApplication isInDebug error!");
            isInDebug = false;
        }
        Logger.e( "Debug:" + isInDebug);
        return isInDebug;
    }
    private static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.e( e.getMessage());
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // Setting this ActivityThread field to true marks the warning as already shown; a
            // failure in either block is only logged.
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.e( e.getMessage());
            e.printStackTrace();
        }
    }
}
