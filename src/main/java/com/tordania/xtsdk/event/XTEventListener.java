package com.tordania.xtsdk.event;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;

/**
 * sdk事件回调
 */
public interface XTEventListener {

    //协议结束后回调
    void onProtocolEnd(XTSdkState state);

    //初始化回调
    void onInitFinished(XTSdkState state);

    //登录回调
    void onLoginFinished(XTSdkState state, XTSdkUser user);

    //支付回调
    void onPayFinished(XTSdkState state, XTSdkPay payParams);

    //上报角色回调
    void onUpRoleFinished(XTSdkState state, XTSdkRole role);

    //注销回调
    void onLogoutFinished(XTSdkState state);

    //退出回调
    void onExitFinished(XTSdkState state);
}
