/*
 * Payment web dialog that stamps the order number onto the pay request and notifies every
 * registered listener when it closes.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;

/**
 * 支付页：在网页弹窗里打开订单的支付地址。支付结果不由本页判断，关闭支付页时以“取消”状态回调 onPayFinished。
 */
public class PayDialog extends WebViewDialog {
    private final XTSdkPay sdkPay;

    public PayDialog(XTSdkPay sdkPay, String orderNum) {
        super();
        this.sdkPay = sdkPay;
        // A null sdkPay is tolerated: the order number is dropped, and the listeners then receive
        // null.
        if (sdkPay != null) {
            sdkPay.setOrderNum(orderNum);
        }
        setCanceledOnTouchOutside(false);
        setWebTitle("支付");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
            // Each listener receives the same sdkPay object, which carries the order number set in
            // the constructor.
            eventListener.onPayFinished(XTSdkState.getCodeCancel(""), sdkPay);
        }
    }
}
