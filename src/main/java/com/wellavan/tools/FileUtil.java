/*
 * Stores the application context of whatever context Init receives, not the given context itself.
 */
package com.wellavan.tools;

import android.content.Context;

public class FileUtil {
    private static Context context;

    public static void Init(Context c) {
        context = c.getApplicationContext();
    }
}
