/*
 * Signal from a login step that the next step may start.
 */
package com.tordania.xtsdk.login;

/**
 * 登录步骤完成回调
 */
public interface OnStepFinishedListener {
    void onStepFinished();
}
