/*
 * Stand-in for AgentWeb's AgentWebConfig (com.just.agentweb): clearDiskCache empties the web views' disk
 * cache.
 */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {

    public static void clearDiskCache(Context context) {
        WebView webView = new WebView(context);
        // The disk cache is shared by every WebView of the app, so any view can clear it.
        webView.clearCache(true);
        webView.destroy();
    }
}
