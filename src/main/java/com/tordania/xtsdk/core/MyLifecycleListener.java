/*
 * Tracks the app's activities through one shared listener instance registered for the platform
 * lifecycle callbacks, keeping the most recently created, started or resumed activity and a list
 * of live activities. Each callback, plus the result, permission and configuration hooks forwarded
 * from XTSdkApi, is relayed in order to every XTListener in XTLifecycleListenerList. A resume
 * shows the splash dialog until its completion callback has run. When the splash finishes with
 * prior protocol consent and saved credentials, it starts SDK initialization with them.
 * getActivity can also start the tracking lazily when no callback has arrived yet.
 */
package com.tordania.xtsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tordania.xtsdk.event.XTLifecycleListener;
import com.tordania.xtsdk.ui.SplashDialog;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 生命周期监听
 */
public class MyLifecycleListener extends XTLifecycleListener {
    private final static String TAG = "MyLifecycleListener";
    /**
     * Eagerly created singleton; XTSdkApi.onAppCreate registers this same object with the
     * Application, so all state below is shared process-wide.
     */
    private static final MyLifecycleListener INSTANCE = new MyLifecycleListener();

    public static MyLifecycleListener getInstance() {
        return INSTANCE;
    }

    /**
     * Most recent activity seen by onActivityCreated, onActivityStarted or onActivityResumed; it
     * is not cleared on pause or destroy.
     */
    private Activity mActivity = null;
    /**
     * Activities created and not yet destroyed, used by finishAllActivity; copy-on-write so
     * iteration works while callbacks add or remove entries.
     */
    private final List<Activity> activityList = new CopyOnWriteArrayList<>();

    /**
     * 获取Activity
     *
     * @return Activity
     */
    public static Activity getActivity() {
        MyLifecycleListener my = getInstance();
        // When no activity is tracked yet, take one from Utils and replay the created and resumed
        // callbacks so mActivity is set and the splash logic runs, then register for later
        // lifecycle events.
        if (Utils.isEmpty(my.mActivity)) {
            final Activity activity = Utils.getActivity();
            my.onActivityCreated(activity, new Bundle());
            my.onActivityResumed(activity);
            activity.getApplication().registerActivityLifecycleCallbacks(my);
        }
        return my.mActivity;
    }

    /**
     * No-op base for lifecycle subscribers, so a subclass overrides only the hooks it needs;
     * instances receive events once added to XTLifecycleListenerList.
     */
    public static class XTListener extends XTLifecycleListener {
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onConfiguration(Configuration newConfig) {

        }
    }

    /**
     * Subscribers notified by every callback below in insertion order; copy-on-write so a listener
     * can add or remove entries during dispatch.
     */
    public final List<XTListener> XTLifecycleListenerList = new CopyOnWriteArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: " + activity + ":" + savedInstanceState);

        mActivity = activity;
        // The contains check keeps an activity from being listed twice when getActivity replays
        // onActivityCreated for one already tracked.
        if (!activityList.contains(activity)) {
            activityList.add(mActivity);
        }
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * Entries leave the list only through onActivityDestroyed, not here.
     */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity);
        mActivity = activity;
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: " + activity);
        mActivity = activity;
        // The flag becomes true only when the splash completion callback runs, not when the dialog
        // is shown.
        if (!isShowedSplash) {
            showSplash();
        }
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity);
        // Records into isShowControl whether the floating control dialog is visible at the moment
        // the activity pauses.
        isShowControl = XTUIFloating.getInstance().controlDialog != null && XTUIFloating.getInstance().controlDialog.isShowing();
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity);
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState: " + activity + ":" + outState);
        Log.e(TAG, "onActivitySaveInstanceState: " + Utils.isShowFloatDiamog);
        Log.e(TAG, "onActivitySaveInstanceState: " + (XTUIFloating.getInstance().controlDialog != null && XTUIFloating.getInstance().controlDialog.isShowing()));
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + activity);
        activityList.remove(activity);
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        for (XTListener listener : XTLifecycleListenerList) {
            listener.onConfiguration(newConfig);
        }
    }

    /**
     * 是否显示过闪屏页
     */
    private boolean isShowedSplash = false;

    public void showSplash() {
        // On completion, marks the splash as shown. If the user already agreed to the protocol and
        // the saved appId and appKey are both non-empty, it sets autoInitializer, which later lets
        // showLoginDialog log in with the first saved account, and initializes with those saved
        // credentials.
        SplashDialog.showSplash(() -> {
            isShowedSplash = true;
            if (Utils.isAgreeProtocol() && !Utils.getAppId().isEmpty() && !Utils.getAppKey().isEmpty()) {
                Contents.autoInitializer = true;
                XTSdkApi.getInstance().onInit(Utils.getAppId(), Utils.getAppKey());
            }
        });
    }

    /**
     * 是否显示了控制台
     */
    private boolean isShowControl = false;
}
