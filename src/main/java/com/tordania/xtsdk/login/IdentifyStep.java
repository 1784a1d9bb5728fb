/*
 * Login step that shows the real-name dialog unless the user is already verified, then hands
 * control back to the flow.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.DialogInterface;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.ui.IdentifyDialog;

/**
 * 未实名时弹出实名认证框；认证成功（弹窗关闭）后结束本步
 */
public class IdentifyStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        XtLoginResult.UserData userData = loginResult != null ? loginResult.getUserData() : null;
        // Only isRealName 1 counts as verified. 0, which is also the value when the key is absent,
        // or any other number shows the dialog. A null result skips it.
        if (userData != null && userData.getIsRealName() != 1) {
            new IdentifyDialog() {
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
