/*
 * Receives the registered user name and whether registration succeeded.
 */
package com.tordania.xtsdk.event;

/**
 * 注册回调
 */
public interface XTRegisterListener {
    void onRegister(String userName, boolean isSuccess);
}
