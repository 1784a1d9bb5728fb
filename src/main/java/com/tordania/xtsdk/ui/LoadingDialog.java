/*
 * Builds the loading dialog entirely in code, without a layout resource, and keeps it open on
 * touches outside it.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTLoading;

/**
 * 加载中弹窗：屏幕中间一块深色圆角底板上显示 XTLoading
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog() {
        super();
        setCanceledOnTouchOutside(false);
        FrameLayout root = new FrameLayout(getContext());
        FrameLayout panel = new FrameLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        // Alpha 0x99 is 153 of 255, about 60 percent, over black, so the game stays faintly
        // visible behind the panel.
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(Utils.dp2px(8));
        panel.setBackground(background);
        // 16dp padding on each side around the 48dp spinner gives a panel of about 80dp square.
        int padding = Utils.dp2px(16);
        panel.setPadding(padding, padding, padding, padding);
        XTLoading loading = new XTLoading(getContext());
        panel.addView(loading, new FrameLayout.LayoutParams(Utils.dp2px(48), Utils.dp2px(48)));
        // WRAP_CONTENT with CENTER gravity keeps the panel at its content size in the middle of
        // the full-size root.
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }
}
