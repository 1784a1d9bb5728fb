/*
 * A broadcast receiver, shared as one instance, that checks connectivity on each broadcast and
 * asks the main BaseActivity to show its wait-for-network view when no network is available.
 */
package com.wellavan.x5yx;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellavan.tools.NetworkUtils;

/**
 * 网络状态监听，断网时显示等待网络图片
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    private static final NetworkStatusReceiver instance = new NetworkStatusReceiver();
    public Application app;

    public static NetworkStatusReceiver getInstance() {
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app context is preferred when set; nothing happens if the network is up or there is
        // no main activity.
        if (!NetworkUtils.IsNetWorkAvailable(app != null ? app : context) && BaseActivity.main != null) {
            BaseActivity.main.showWaitNetwork();
        }
    }
}
