/*
 * Adds three abstract hooks to the activity lifecycle callbacks. An activity can use them to
 * forward its result, permission and configuration-change callbacks, which the platform's
 * lifecycle callbacks do not deliver.
 */
package com.tordania.xtsdk.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期监听：Activity生命周期，加上Activity转交的结果回调
 */
public abstract class XTLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfiguration(Configuration newConfig);
}
