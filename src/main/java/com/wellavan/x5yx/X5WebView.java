/*
 * WebView subclass that turns on JavaScript and DOM storage as soon as it is built from a layout,
 * so pages loaded in it can run scripts and use local storage.
 */
package com.wellavan.x5yx;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setJavascript();
    }

    // 开启 JavaScript 和 DOM 存储
    public void setJavascript() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
