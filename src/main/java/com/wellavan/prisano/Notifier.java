/*
 * Lets channel code ask whether its SDK finished init and tell the game page about an account
 * switch, through the SDK's activity, which must be a BaseActivity.
 */
package com.wellavan.prisano;

import com.wellavan.sdk.SDKFactory;
import com.wellavan.x5yx.BaseActivity;

/**
 * 渠道状态通知游戏页面
 */
public class Notifier {

    public static boolean IsInit() {
        return SDKFactory.GetSDK().isInit;
    }

    // 切换账号：通知页面，reload 为 true 时重新加载游戏并显示登录入口
    public static void DoSwitchUser(final boolean reload) {
        final BaseActivity activity = (BaseActivity) SDKFactory.GetSDK().activity;
        // The page call and the reload are UI work, so they run on the UI thread whatever thread
        // calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.sendJS("_switchUser", "");
                if (reload) {
                    activity.reload();
                    activity.addLoginListener();
                }
            }
        });
    }
}
