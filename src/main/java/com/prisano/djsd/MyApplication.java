/*
 * Forwards each application lifecycle callback to a GameApplication helper built around this
 * application, always after the XTApplication base class has handled it. The helper's X5 web view
 * core is not started here; the SDK adapter starts it once SDK initialization succeeds.
 */
package com.prisano.djsd;

import android.content.Context;
import android.content.res.Configuration;

import com.wellavan.x5yx.GameApplication;
import com.tordania.xtsdk.XTApplication;

public class MyApplication extends XTApplication {
    /**
     * Public so the SDK adapter can reach it through getApplication() and call initX5WebViewCore
     * after a successful SDK init.
     */
    public GameApplication x5App = new GameApplication(this);

    @Override
    public void onCreate() {
        super.onCreate();
        /**--以下为X5WebVIew所需代码，请不要删除--**/
        x5App.onCreate();
        /**--以上为X5WebVIew所需代码，请不要删除--**/
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /**--以下为X5WebVIew所需代码，请不要删除--**/
        x5App.attachBaseContext(base);
        /**--以上为X5WebVIew所需代码，请不要删除--**/
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /**--以下为X5WebVIew所需代码，请不要删除--**/
        x5App.onConfigurationChanged(newConfig);
        /**--以上为X5WebVIew所需代码，请不要删除--**/
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        /**--以下为X5WebVIew所需代码，请不要删除--**/
        x5App.onTerminate();
        /**--以上为X5WebVIew所需代码，请不要删除--**/
    }
}
