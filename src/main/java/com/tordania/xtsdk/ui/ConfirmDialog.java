/*
 * Builds a centered message dialog from the "dialog_confirm" layout, with a title, a message and
 * up to two optional buttons. The static factories pick the title string by kind, and the
 * constructors chain from the no-argument one, which inflates the views before the title and
 * message are set. Callers chain the button and span setters, because each returns the same
 * dialog.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTValueListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class ConfirmDialog extends BaseDialog {

    private TextView xtConfirmMessage = null;
    private TextView xtConfirmTitle =  null;
    public ConfirmDialog() {
        // Resizes the window before any content is set, so the dialog has its fixed width and
        // centering from the start.
        setAttributes(getWindow().getAttributes());
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_confirm"));
        xtConfirmMessage = findViewById(MResource.getIdByName(getContext(), "id", "xt_confirm_message"));
        xtConfirmTitle = findViewById(MResource.getIdByName(getContext(), "id", "xt_confirm_title"));
    }

    public static ConfirmDialog getNoticeDialog(String msg) {
        return new ConfirmDialog(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_notice_text"), msg);
    }

    public static ConfirmDialog getWarningDialog(String msg) {
        return new ConfirmDialog(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_warning_text"), msg);
    }

    /**
     * Error dialogs differ from the notice and warning ones only in that back presses and outside
     * taps cannot close them, so a button has to end them.
     */
    public static ConfirmDialog getErrorDialog(String msg) {
        ConfirmDialog dialog = new ConfirmDialog(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_error_text"), msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Delegates to the one-argument constructor, which delegates to the no-argument one, so the
     * message view exists before its text is set.
     */
    public ConfirmDialog(int titleId, String message) {
        this(titleId);
        xtConfirmMessage.setText(message);
    }

    public ConfirmDialog(int title) {
        this();
        xtConfirmTitle.setText(Utils.getString(title));
    }

    /**
     * Sizes the window against the shorter screen side so the width stays the same in portrait and
     * landscape.
     */
    @Override
    public void setAttributes(WindowManager.LayoutParams params) {
        super.setAttributes(params);
        // For example, on a 1080x2340 screen where dp2px(64) is 192, the side is 1080 and the
        // width becomes 888, with 96px left on each side.
        int side = Math.min(Utils.getScreenHeight(), Utils.getScreenWidth());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = side - Utils.dp2px(64);
        params.gravity = Gravity.CENTER;
    }

    /**
     * Despite its name, this writes the message view, the same one the two-argument constructor
     * fills, and leaves the title unchanged.
     */
    public void setTitleString(String message) {
        xtConfirmMessage.setText(message);
    }

    /**
     * The link movement method makes clickable spans in the message respond to taps, and the
     * transparent highlight stops the pressed link from being tinted.
     */
    public ConfirmDialog setSpannableString(Spannable spannableString) {
        xtConfirmMessage.setMovementMethod(LinkMovementMethod.getInstance());
        xtConfirmMessage.setHighlightColor(Color.TRANSPARENT);
        xtConfirmMessage.setText(spannableString);
        int draw = Utils.dp2px(12);
        // The array holds the start, top, end and bottom drawables in that order, and empty slots
        // are skipped, so only the drawables that are present are resized to a 12dp square.
        Drawable[] ds = xtConfirmMessage.getCompoundDrawablesRelative();
        for (Drawable d : ds) {
            if (Utils.isNotEmpty(d)) {
                d.setBounds(0, 0, draw, draw);
            }
        }
        // Sets the drawables again because changing their bounds alone does not update the
        // TextView, which sizes itself from the drawables it is given.
        xtConfirmMessage.setCompoundDrawablesRelative(ds[0], ds[1], ds[2], ds[3]);
        return this;
    }

    /**
     * The negative button is made visible only here, so a dialog that never calls this shows no
     * cancel button; the text is a string resource id.
     */
    public ConfirmDialog onCancelListener(int text, XTValueListener<ConfirmDialog> listener) {
        TextView tvNegative = findViewById(MResource.getIdByName(getContext(), "id" , "xt_confirm_negative"));
        tvNegative.setText(Utils.getString(text));
        tvNegative.setVisibility(View.VISIBLE);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the listener sees an already dismissed
                // dialog and may open another one; a null listener just closes the dialog.
                dismiss();
                if (Utils.isNotEmpty(listener)) {
                    listener.onValue(ConfirmDialog.this);
                }
            }
        });
        return this;
    }

    /**
     * Works like onCancelListener but for the positive button, and it too returns this for
     * chaining.
     */
    public ConfirmDialog onConfirmListener(int text, XTValueListener<ConfirmDialog> listener) {
        TextView tvPositive = findViewById(MResource.getIdByName(getContext(), "id" , "xt_confirm_positive"));
        tvPositive.setText(Utils.getString(text));
        tvPositive.setVisibility(View.VISIBLE);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (Utils.isNotEmpty(listener)) {
                    listener.onValue(ConfirmDialog.this);
                }
            }
        });
        return this;
    }
}
