/*
 * No-op hook for an app-log (analytics) SDK that is not part of this build: init only remembers the
 * application context; nothing is recorded or sent.
 */
package com.tordania.xtsdk.utils;

import android.content.Context;

/**
 * 应用日志管理
 */
public class AppLogManager {

    private static final AppLogManager INSTANCE = new AppLogManager();

    private Context context;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
