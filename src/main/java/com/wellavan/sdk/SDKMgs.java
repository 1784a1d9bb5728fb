/*
 * Exposes Login, Logout, Pay and SubmitInfo to the page's script as window.SDKMgs and forwards
 * each call to the current channel SDK. Init must run before the page calls in, because every
 * method uses the stored activity.
 */
package com.wellavan.sdk;

import android.webkit.JavascriptInterface;

import com.wellavan.x5yx.BaseActivity;
import com.wellavan.x5yx.X5WebView;

/**
 * 游戏页面与SDK的交互，页面通过 window.SDKMgs 调用
 */
public class SDKMgs {
    private static final SDKMgs ins = new SDKMgs();
    private BaseActivity activity;

    public static SDKMgs GetIns() {
        return ins;
    }

    public void Init(X5WebView webView, BaseActivity activity) {
        this.activity = activity;
        webView.addJavascriptInterface(this, "SDKMgs");
    }

    @JavascriptInterface
    public void Login() {
        // Each method reposts its work to the UI thread, so the SDK calls run there whichever
        // thread the page's call came in on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKFactory.GetSDK().Login();
            }
        });
    }

    @JavascriptInterface
    public void Logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKFactory.GetSDK().Logout();
            }
        });
    }

    @JavascriptInterface
    public void Pay(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSONObject that Pay returns is dropped, so the page gets no direct result
                // from this call.
                SDKFactory.GetSDK().Pay(json);
            }
        });
    }

    @JavascriptInterface
    public void SubmitInfo(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKFactory.GetSDK().SubmitInfo(json);
            }
        });
    }
}
