/*
 * Looks up layout and view ids by name in the app's own package, using the context stored by init,
 * which must be called first. Unknown names give 0.
 */
package com.wellavan.tools;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class ResUtil {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static int getLayout(String name) {
        return getResId(name, "layout");
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }

    private static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
