/*
 * Entry points the game calls into the SDK: app and init setup, protocol, login, logout, exit,
 * payment and role reporting, plus forwarding of activity-result and permission callbacks. Most of
 * these calls have a matching callback in the XTEventListener set here.
 */
package com.tordania.xtsdk.core;

import android.app.Application;
import android.content.Intent;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.event.XTEventListener;

/**
 * sdk对外接口
 */
public interface IXTSdkApi {

    void onAppCreate(Application app);

    void setEventListener(XTEventListener eventListener);

    void onInit(String xtAppId, String xtPublicKey);

    void showProtocol();

    void onLogin();

    void onLogout();

    void onExit();

    void onPay(XTSdkPay sdkPay);

    void onUpRole(XTSdkRole role);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
