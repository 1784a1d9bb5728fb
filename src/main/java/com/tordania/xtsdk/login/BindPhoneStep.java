/*
 * Login step that asks a user with no bound phone to bind one, then lets the flow move on either
 * way.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.ui.BindPhoneDialog;

/**
 * 未绑定手机时弹出绑定手机框；绑定成功或关闭后结束本步
 */
public class BindPhoneStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        XtLoginResult.UserData userData = loginResult != null ? loginResult.getUserData() : null;
        // A null result or missing userData skips the dialog instead of failing. A null or empty
        // phone counts as unbound. The listener fires from onDismiss, so closing without binding
        // also advances.
        if (userData != null && TextUtils.isEmpty(userData.getPhone())) {
            new BindPhoneDialog() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    listener.onStepFinished();
                }
            }.show();
        } else {
            listener.onStepFinished();
        }
    }
}
