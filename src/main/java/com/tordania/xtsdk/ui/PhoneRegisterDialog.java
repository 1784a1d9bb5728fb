/*
 * Phone-number registration dialog. The user requests an SMS code, then submits phone, code and
 * password. A successful reply is stored as the login data and as the saved account, and then
 * hands off to the login flow. Only the phone number goes through AESUtils.encrypt before sending.
 * The resend cooldown is kept in SPUtils as a deadline in Unix seconds and shown as a countdown on
 * the request button, which is re-checked once a second.
 */
package com.tordania.xtsdk.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;

/**
 * 手机注册：账号注册的手机号版本，沿用其协议链接与 isRegistered，换用自己的布局
 */
public class PhoneRegisterDialog extends AccountRegisterDialog {
    /**
     * Field for the SMS verification code. It must be non-empty before registering and is sent as
     * phoneCode.
     */
    EditText brSafety = null;
    /**
     * Send-code button. During the cooldown, reSendTime disables it and shows the seconds left.
     */
    TextView brRequest = null;

    /**
     * Uses the dialog_phone_register layout, looked up by name at run time, and fills the fields
     * inherited from the account version. Each id must exist in this layout, or findViewById
     * returns null and the later getText calls fail.
     */
    public PhoneRegisterDialog() {
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_phone_register"));
        findViewById(MResource.getIdByName(getContext(), "id", "brClose")).setOnClickListener(this);
        findViewById(MResource.getIdByName(getContext(), "id", "brRegister")).setOnClickListener(this);
        findViewById(MResource.getIdByName(getContext(), "id", "brSwitch")).setOnClickListener(this);
        brRequest = findViewById(MResource.getIdByName(getContext(), "id", "brRequest"));
        brRequest.setOnClickListener(this);
        brProtocol = findViewById(MResource.getIdByName(getContext(), "id", "brProtocol"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brSafety = findViewById(MResource.getIdByName(getContext(), "id", "brSafety"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        setColorText();
        setLoginAttributes(Gravity.CENTER);
    }

    /**
     * Branches on the clicked view's id, which MResource resolves by name on every click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            this.cancel();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRequest")) {
            // Only emptiness is checked here. Any other rejection comes back from the server and
            // is shown through onMsg.
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else {
                sendSMS();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRegister")) {
            // Checks run in a fixed order: protocol accepted, then phone, code and password. Only
            // the first failing check is shown as a toast.
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_protocol_notify"));
            } else if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else if (Utils.isEmpty(brSafety.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_safety_code"));
            } else if (Utils.isEmpty(brPassword.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_hint"));
            } else {
                register();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) {
            // Flips the eye switch. Selected shows the password text; unselected masks it.
            v.setSelected(!v.isSelected());
            TransformationMethod transformationMethod = v.isSelected() ?
                    HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance();
            // The cursor position is saved before the transformation changes and put back
            // afterwards, capped at the current text length.
            int pos = brPassword.getSelectionStart();
            brPassword.setTransformationMethod(transformationMethod);
            brPassword.setSelection(Math.min(brPassword.length(), pos));
        }
    }

    private void sendSMS() {
        OkGo.<String>post(Api.sendCode)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(brAccount.getText().toString())) // 手机号码
                .params("type", "1")
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        //60秒后才能重新发送
                        SPUtils.getInstance().put("saveTime", System.currentTimeMillis() / 1000 + 60);
                        // Starts the countdown at once. The button stays enabled until this
                        // success arrives.
                        reSendTime();
                    }

                    @Override
                    public void onMsg(String errorMessage) {
                        Utils.showShort(errorMessage);
                    }
                });
    }

    /**
     * Recomputes the remaining seconds from the stored deadline on each tick instead of
     * decrementing a counter, so late ticks cannot drift. At nowTime 1,000,015 with deadline
     * 1,000,060, the label shows 45.
     */
    private void reSendTime() {
        long saveTime = SPUtils.getInstance().getLong("saveTime", 0);
        long nowTime = System.currentTimeMillis() / 1000;
        // A missing key reads as 0, which any current time passes, so the button is enabled.
        brRequest.setEnabled(nowTime >= saveTime);
        if (!brRequest.isEnabled()) {
            brRequest.setText(Utils.getString(
                    MResource.getIdByName(getContext(), "string", "xtsdk_resend_code"),
                    saveTime - nowTime));
            // While disabled, the method re-posts itself every 1000 ms on the button's handler.
            // The loop ends on the first tick where nowTime reaches the deadline.
            brRequest.postDelayed(new Utils.Worker() {
                @Override
                public void onRunning() throws Throwable {
                    reSendTime();
                }
            }, 1000);
        } else {
            // Restores the normal label once the cooldown ends.
            brRequest.setText(MResource.getIdByName(getContext(), "string", "xtsdk_send_code"));
        }
    }

    /**
     * Persists isRegistered and reports a successful registration, labelled 手机注册, to XTSdkApi.
     */
    public void registerSuccess() {
        Utils.saveIsRegistered(getContext(), isRegistered);
        XTSdkApi.getInstance().onRegister("手机注册", true);
    }

    /**
     * Reads the three fields once, so the values sent are the same ones stored later as the saved
     * account, even if the user edits the fields while the request is pending.
     */
    private void register() {
        final String phone = brAccount.getText().toString();
        final String safety = brSafety.getText().toString();
        final String pwd = brPassword.getText().toString();
        OkGo.<String>post(Api.phoneRegister)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(phone))
                .params("phoneCode", safety)
                .params("userTemp", pwd) // 密码
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Set before registerSuccess, so the stored flag is true.
                        isRegistered = true;
                        // Parsed by the strict GsonUtils parser. The same object is stored by
                        // saveLoginData and then drives the login flow.
                        XtLoginResult xtLoginResult = GsonUtils.fromJson(data, XtLoginResult.class);
                        Utils.saveLoginData(xtLoginResult);
                        // The account saved for later logins is the phone number with the password
                        // exactly as typed.
                        Utils.saveAccount(new LoginDialog.AccountBean(phone, pwd));
                        registerSuccess();
                        // Runs the login flow on the fresh result, using this dialog's context,
                        // before the dialog is closed.
                        new LoginFlowManager(getContext(), xtLoginResult).start();
                        cancel();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Keeps the base class handling, then shows the server message as a toast.
                        super.onError(errorMessage);
                        Utils.showShort(errorMessage);
                    }
                });
    }
}
