/*
 * Lets the user bind a phone number. The request button sends a verification code and starts a
 * 60-second countdown on itself, and the submit button posts the phone number with the code. Both
 * actions validate the inputs first and show toasts for missing fields or server messages. The
 * countdown deadline is kept in SPUtils under saveTime, and reSendTime reschedules itself each
 * second until the deadline passes. A successful bind calls the empty onBindPhoneSuccess hook,
 * then cancels the dialog.
 */
package com.tordania.xtsdk.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {
    TextView brRequest = null;
    ImageView brClose = null;
    TextView brSubmit = null;
    TextView brAccount = null;
    TextView brSafety = null;

    /**
     * Unlike the other dialogs it stays cancelable by back or an outside touch. The layout is set
     * before the views are looked up.
     */
    public BindPhoneDialog() {
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_bind_phone"));
        setLoginAttributes(Gravity.CENTER);
        brRequest = findViewById(MResource.getIdByName(getContext(), "id", "brRequest"));
        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brSubmit = findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brSafety = findViewById(MResource.getIdByName(getContext(), "id", "brSafety"));

        brRequest.setOnClickListener(this);
        brClose.setOnClickListener(this);
        brSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request needs only the phone number; submit needs the phone number and then the code,
        // checked in that order.
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            this.cancel();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRequest")) {
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else {
                sendSMS();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSubmit")) {
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else if (Utils.isEmpty(brSafety.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_safety_code"));
            } else {
                bindPhone();
            }
        }
    }

    private void sendSMS() {
        // The phone number is encrypted with AESUtils, and type is sent as the string 2.
        OkGo.<String>post(Api.sendCode)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(brAccount.getText().toString())) // 手机号码
                .params("type", "2")
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String data) {

                        // Stores the resend deadline as epoch seconds 60 seconds ahead, then
                        // starts the countdown.
                        SPUtils.getInstance().put("saveTime", System.currentTimeMillis() / 1000 + 60);
                        reSendTime();
                    }

                    @Override
                    public void onMsg(String errorMessage) {
                        Utils.showShort(errorMessage);
                    }
                });
    }


    /**
     * Enables the button once the current epoch second reaches the saved deadline; otherwise it
     * shows the remaining seconds and runs again after 1000 ms. For a deadline of 1060 read at
     * 1015, the text gets 45 and the button stays disabled. With no saved deadline the default 0
     * enables it at once.
     */
    private void reSendTime() {
        long saveTime = SPUtils.getInstance().getLong("saveTime", 0);
        long nowTime = System.currentTimeMillis() / 1000;
        brRequest.setEnabled(nowTime >= saveTime);
        if (!brRequest.isEnabled()) {
            brRequest.setText(Utils.getString(
                    MResource.getIdByName(getContext(), "string", "xtsdk_resend_code"),
                    saveTime - nowTime));
            brRequest.postDelayed(new Utils.Worker() {
                @Override
                public void onRunning() throws Throwable {
                    reSendTime();
                }
            }, 1000);
        } else {
            brRequest.setText(MResource.getIdByName(getContext(), "string", "xtsdk_send_code"));
        }
    }

    private void bindPhone() {
        final String account = brAccount.getText().toString();
        final String safety = brSafety.getText().toString();

        // The code is sent as typed; only the phone number is encrypted.
        OkGo.<String>post(Api.bindPhone)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(account))
                .params("phoneCode", safety)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The hook runs before cancel(), so an override sees the dialog still
                        // open.
                        onBindPhoneSuccess();
                        cancel();
                    }

                    @Override
                    public void onMsg(String errorMessage) {
                        Utils.showShort(errorMessage);
                    }
                });
    }

    /**
     * Empty hook for subclasses, called after a successful bind and before the dialog is
     * cancelled.
     */
    protected void onBindPhoneSuccess() {

    }
}
