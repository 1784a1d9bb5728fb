/*
 * Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): the client an AgentWeb uses when none is
 * set. http(s) pages load in the view; for a link to another app (any other scheme) the user is asked
 * before it opens (ASK; the one caller that sets DISALLOW brings its own client, so this one never sees it).
 */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

public class DefaultWebClient extends WebViewClient {
    private static final String TAG = "DefaultWebClient";

    public enum OpenOtherPageWays {
        ASK, DISALLOW
    }

    private final Activity activity;

    DefaultWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage("即将打开其他应用，是否继续？")
                .setPositiveButton("打开", (dialog, which) -> openOther(url))
                .setNegativeButton("取消", null)
                .show();
        return true;
    }

    private void openOther(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app opens " + url);
        }
    }
}
