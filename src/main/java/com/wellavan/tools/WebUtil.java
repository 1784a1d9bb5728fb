/*
 * Answers a WebView request from the app's assets when the URL path names an asset file, and
 * returns null when there is no such asset. Init must run first; until then every call returns
 * null.
 */
package com.wellavan.tools;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网址路径对应包内 assets 文件时，直接用本地文件应答
 */
public class WebUtil {
    private static Context context;

    public static void Init(Context c) {
        context = c.getApplicationContext();
    }

    public static WebResourceResponse CreateResponse(String url) {
        String path = Uri.parse(url).getPath();
        // A path shorter than 2 characters, such as "/", names no file.
        if (context == null || path == null || path.length() < 2) {
            return null;
        }
        // The leading slash is dropped, so the path "/js/main.js" opens the asset "js/main.js".
        String file = path.substring(1);
        try {
            InputStream in = context.getAssets().open(file);
            return new WebResourceResponse(getMimeType(file), "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String getMimeType(String file) {
        // The extension is the text after the last dot. A name with no dot yields the whole name,
        // which falls through to the default type.
        String ext = file.substring(file.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html":
            case "htm":
                return "text/html";
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "json":
                return "application/json";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            default:
                return "application/octet-stream";
        }
    }
}
