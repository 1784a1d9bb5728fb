/*
 * Contract for one login-flow step. Implementations call the listener when done, whether or not
 * they showed a dialog.
 */
package com.tordania.xtsdk.login;

import android.content.Context;

import com.tordania.xtsdk.bean.XtLoginResult;

/**
 * 登录流程中的一步，完成后调用 listener.onStepFinished() 进入下一步
 */
public interface LoginStep {
    void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener);
}
