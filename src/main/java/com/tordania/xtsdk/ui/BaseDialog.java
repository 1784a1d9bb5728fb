/*
 * Base dialog for the SDK screens. Every constructor ends in the themed constructor, which makes
 * the window full-screen and transparent and registers the dialog as its own dismiss, cancel and
 * show listener. setContentView wraps any content in a lazily created FrameLayout, so subclasses
 * set a layout resource first and then look up views. Subclasses may later call setLoginAttributes
 * to shrink the window to a card. show() and dismiss() swallow failures, and onShow records the
 * shown dialog in mBaseDialog.
 */
package com.tordania.xtsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.lang.reflect.Field;
import java.util.Objects;

public class BaseDialog extends Dialog
        implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
    private final static String TAG = "BaseDialog";
    protected FrameLayout frameLayout = null;
    protected View baseView = null;
    protected TextView tvTitle = null;
    protected TextView tvMessage = null;
    protected ImageView ivClose = null;
    /**
     * Dialog recorded by onShow; if it holds a different dialog that is still showing, that dialog
     * is dismissed when this one shows.
     */
    protected BaseDialog mBaseDialog = null;


    /**
     * setFullScreen runs before any content is set because requestWindowFeature must precede
     * setContentView. The defaults are cancelable and closable by an outside touch, and subclasses
     * change these after super().
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);

        setFullScreen(Objects.requireNonNull(getWindow()));
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(this);
        this.setOnCancelListener(this);
        this.setOnShowListener(this);
        this.setCancelable(true);
    }

    /**
     * Uses the activity returned by MyLifecycleListener.getActivity() as the context, so an
     * activity must be available when a dialog is built.
     */
    public BaseDialog() {
        this(MyLifecycleListener.getActivity());
    }

    public BaseDialog(Context context) {
        // The theme named xtsdk_dialog_base is resolved by name against the current activity.
        this(context, MResource.getIdByName(MyLifecycleListener.getActivity(), "style", "xtsdk_dialog_base"));
    }

    /**
     * Replaces the full-screen size set in the constructor with a window getWidth() pixels wide
     * and wrap-content high, at the given gravity and with the shared bottom animation style.
     */
    void setLoginAttributes(int gravity) {
        Window window = this.getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
        window.getDecorView().setPadding(0, 0, 0, 0);
        attributes.width = this.getWidth();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = gravity;
        window.setAttributes(attributes);
    }

    // 设置全屏显示
    void setFullScreen(Window window) {
        // Requests no title bar, makes the status and navigation bars transparent, lets the layout
        // extend past window limits and hides the system bars in immersive mode. The attributes
        // then pass through setAttributes to fill the screen and cover a display cutout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams attributes = window.getAttributes();
        this.setAttributes(attributes);
        window.setAttributes(attributes);
    }

    /**
     * Width for card-style dialogs: the shorter screen side capped at 480 dp, minus 64 dp. If
     * dp2px(480) is 1440 px and dp2px(64) is 192 px, a 1080 by 2340 screen gives min(1080, 1440) −
     * 192 = 888 px.
     */
    protected int getWidth() {
        int width = Utils.dp2px(480); // 限定短边长480
        int screenWidth = Math.min(Utils.getScreenHeight(), Utils.getScreenWidth());
        return Math.min(screenWidth, width) - Utils.dp2px(64);
    }

    // 设置异型屏
    public void setAttributes(WindowManager.LayoutParams attributes) {
        // Fills the whole screen. flags is assigned rather than or-ed, so any flags already on
        // these attributes are replaced by these two.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        try {
            // Reflection reaches layoutInDisplayCutoutMode without referencing the field directly.
            // Where the field does not exist, the exception is swallowed and the window keeps its
            // default cutout handling.
            Field m = attributes.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            m.setAccessible(true);
            m.set(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (Throwable e) {
        }

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The first call creates the FrameLayout container, filling the window and centred, and
        // installs it as the real content. Later calls only swap its child, so views found earlier
        // in a replaced layout are detached.
        this.baseView = view;
        if (Utils.isEmpty(getLayout())) {
            frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            super.setContentView(frameLayout, layoutParams);
        }

        getLayout().removeAllViews();
        getLayout().addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent, so the layout root's own layout params are not applied; the
        // single-view overload adds it with MATCH_PARENT.
        View view = View.inflate(getContext(), layoutResID, null);
        setContentView(view);
    }

    public void setTitle(String title) {
        // Does nothing unless a subclass has bound tvTitle.
        if (Utils.isNotEmpty(tvTitle)) {
            tvTitle.setText(title != null ? Utils.fmtNull(title) : null);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Keeps the close icon in step with cancelability: visible when cancelable, gone
        // otherwise.
        if (Utils.isNotEmpty(ivClose)) {
            ivClose.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    protected void setMessage(String message) {
        if (Utils.isNotEmpty(tvMessage)) {
            // An empty message hides the message view rather than showing blank text.
            if (Utils.isNotEmpty(message)) {
                tvMessage.setText(Utils.fmtNull(message));
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook that subclasses reach through super.onClick.
     */
    public void onClick(View v) {
    }

    @Override
    public void dismiss() {
        // Any failure while dismissing is ignored.
        try {
            super.dismiss();
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void show() {
        try {
            // create() is called before show(). A Throwable from either is logged at warn level
            // under the tag BaseDialog instead of propagating.
            super.create();
            super.show();
        } catch (Throwable e) {
            Log.w(TAG, "show: " + e.toString());
        }
    }

    protected FrameLayout getLayout() {
        return frameLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A different recorded dialog that is still showing is dismissed, then this one is
        // recorded. The decor view is made visible when Utils.isNotEmpty accepts the computed
        // width.
        if (Utils.isNotEmpty(mBaseDialog) && mBaseDialog != this && mBaseDialog.isShowing()) {
            mBaseDialog.dismiss();
        }
        mBaseDialog = this;
        if (Utils.isNotEmpty(getWidth())) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }
}
