/*
 * Shows a password reset dialog that cannot be cancelled and that takes a phone number, an SMS
 * code and a new password. The send code button checks that a phone is entered, posts an SMS
 * request and, on success, stores a resend deadline 60 seconds ahead, which reSendTime counts down
 * on the button once a second. The change password button checks the three fields in order and
 * posts the reset, closing the dialog on success. The eye toggle switches the password between
 * hidden and plain text.
 */
package com.tordania.xtsdk.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;

public class ForgetDialog extends BaseDialog implements View.OnClickListener {
    ImageView brClose = null;
    TextView brRequest = null;
    TextView brChangePwd = null;
    ImageView brSwitch = null;
    EditText brAccount = null;
    EditText brSafety = null;
    EditText brPassword = null;
    public ForgetDialog() {
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_forget"));
        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brRequest = findViewById(MResource.getIdByName(getContext(), "id", "brRequest"));
        brChangePwd = findViewById(MResource.getIdByName(getContext(), "id", "brChangePwd"));
        brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brSafety = findViewById(MResource.getIdByName(getContext(), "id", "brSafety"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        // Back presses and outside taps cannot close it, so the close button's cancel() is the
        // only way out besides a successful reset.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        brClose.setOnClickListener(this);
        brRequest.setOnClickListener(this);
        brChangePwd.setOnClickListener(this);
        brSwitch.setOnClickListener(this);
        setLoginAttributes(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by resolving their resource names each time, because the ids come from
        // MResource and not from compiled constants.
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            cancel();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRequest")) {
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
                return;
            }
            sendSMS();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brChangePwd")) {
            // Only the first empty field in the order phone, code, password is reported, and the
            // request is sent only when all three are filled.
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else if (Utils.isEmpty(brSafety.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_safety_code"));
            } else if (Utils.isEmpty(brPassword.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_hint"));
            } else {
                findPassword();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) {
            v.setSelected(!v.isSelected());
            final TransformationMethod method = v.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
            // The cursor is saved before the transformation change and restored afterwards,
            // clamped to the text length, so the caret stays where the user left it.
            int selectionStart = brPassword.getSelectionStart();
            brPassword.setTransformationMethod(method);
            brPassword.setSelection(Math.min(brPassword.length(), selectionStart));
        }
    }

    private void findPassword() {
        String account = brAccount.getText().toString();
        String safety = brSafety.getText().toString();
        String password = brPassword.getText().toString();
        // Only the phone is AES-encrypted before sending; the code and the new password are sent
        // as typed.
        PostRequest<String> post = OkGo.<String>post(Api.forgetPassword)
                                        .params("phoneType", 1)
                                        .params("phone", AESUtils.encrypt(account))
                                        .params("phoneCode", safety)
                                        .params("userTemp", password);
        post.execute(new MyCallback() {
            @Override
            public void onSuccess(String result) {
                // onForgetSuccess does nothing in this class, so on its own a success just closes
                // the dialog.
                onForgetSuccess();
                cancel();
            }

            @Override
            public void onMsg(String msg) {
                // Passes the message to the base error handling before showing it as a toast.
                super.onError(msg);
                Utils.showShort(msg);
            }
        });
    }

    public void onForgetSuccess() {

    }

    private void sendSMS() {
        PostRequest<String> post = OkGo.<String>post(Api.sendCode)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(brAccount.getText().toString()))
                .params("type", "3");
        post.execute(new MyCallback () {
            @Override
            public void onSuccess(String result) {
                //60秒后才能重新发送
                SPUtils.getInstance().put("saveTime", System.currentTimeMillis() / 1000 + 60);
                reSendTime();
            }
            @Override
            public void onMsg(String msg) {
                Utils.showShort(msg);
            }
        });
    }

    private void reSendTime() {
        // A missing deadline reads as 0, which leaves the button enabled.
        long saveTime = SPUtils.getInstance().getLong("saveTime", 0);
        long current = System.currentTimeMillis() / 1000;
        // For example, with saveTime 1000060 and current 1000015 the button is disabled and shows
        // 45, and it checks again every second until current reaches saveTime.
        brRequest.setEnabled(current >= saveTime);
        if (!brRequest.isEnabled()) {
            brRequest.setText(XTApplication.mContext.getString(MResource.getIdByName(getContext(), "string", "xtsdk_resend_code"), saveTime - current));
            brRequest.postDelayed(new Utils.Worker() {
                @Override
                public void onRunning() throws Throwable {
                    reSendTime();
                }
            }, 1000);
        } else {
            // Once the deadline passes, the button is enabled again with its original send text.
            brRequest.setText(MResource.getIdByName(getContext(), "string", "xtsdk_send_code"));
        }
    }
}
