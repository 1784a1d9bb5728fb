/*
 * Login step that shows the sub-account picker on every call; unlike the other steps, it has no
 * skip condition. The step finishes when that dialog is dismissed. The context and login result
 * are not read.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.DialogInterface;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.ui.TrumpetDialog;

/**
 * 小号选择框，从这里进入游戏；弹窗关闭后结束本步
 */
public class TrumpetStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        new TrumpetDialog() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                listener.onStepFinished();
            }
        }.show();
    }
}
