/*
 * Adds a 48 dp ball at the left middle of the current activity's content view while the user is
 * logged in, and removes it otherwise. The single instance keeps the one ball view. Calling
 * setLayout(true) again on the same activity does nothing, and calling it on another activity
 * moves the ball there. Tapping the ball removes it and opens a new ControlDialog.
 */
package com.tordania.xtsdk.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.ui.ControlDialog;
import com.tordania.xtsdk.utils.Utils;

/**
 * 悬浮球：显示在当前 Activity 内容区左侧，点击打开用户中心（ControlDialog）
 */
public class XTUIFloating {
    private static XTUIFloating instance = null;

    /**
     * 悬浮球是否停靠在左侧
     */
    public static boolean isLeft = true;

    public ControlDialog controlDialog = null;
    private XTFloating floating = null;

    public static XTUIFloating getInstance() {
        if (instance == null) {
            instance = new XTUIFloating();
        }
        return instance;
    }

    /**
     * @param show true 显示悬浮球（仅在已登录时），false 移除悬浮球
     */
    public void setLayout(boolean show) {
        // Hiding and being logged out both end here, so a logged-out call with true also removes
        // any ball still shown.
        if (!show || !Utils.getIsLogin()) {
            removeFloating();
            return;
        }
        Activity activity = MyLifecycleListener.getActivity();
        if (activity == null) {
            return;
        }
        // The ball is already attached to this same activity, so there is nothing to rebuild.
        if (floating != null && floating.getParent() != null && floating.getContext() == activity) {
            return;
        }
        removeFloating();
        floating = new XTFloating(activity);
        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ball is taken off before the dialog opens, so the two are not shown together
                // until setLayout(true) runs again.
                setLayout(false);
                controlDialog = new ControlDialog();
                controlDialog.show();
            }
        });
        int size = Utils.dp2px(48);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floating, layoutParams);
        isLeft = true;
    }

    private void removeFloating() {
        if (floating != null && floating.getParent() != null) {
            ((ViewGroup) floating.getParent()).removeView(floating);
        }
        floating = null;
    }
}
