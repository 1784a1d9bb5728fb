/*
 * Shows a non-cancelable registration dialog. It checks the protocol box and both password fields,
 * posts the account to the registration endpoint and, on success, stores the login result and the
 * typed credentials before handing control to LoginFlowManager. The constructor binds the views
 * and styles the protocol text. onClick routes each click to cancelling, to validation followed by
 * register(), or to the password visibility toggle. Bracketed titles in the protocol text become
 * ClickableSpans; clicking one hides this dialog, opens a WebViewDialog, and shows this dialog
 * again when the web view is dismissed.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.util.Arrays;
import java.util.Iterator;

public class AccountRegisterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set to true only inside the registration success callback, just before registerSuccess()
     * persists it, so the value saved there is true.
     */
    boolean isRegistered = false;
    CheckBox brProtocol = null;
    EditText brAccount = null;
    EditText brPassword = null;
    EditText brPassword2 = null;

    /**
     * Views are looked up only after setContentView, because BaseDialog places the inflated layout
     * inside its own container. Cancelling by back or outside touch is turned off, so the close
     * button is the way out. setColorText needs brProtocol to be bound first.
     */
    public AccountRegisterDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_account_register"));
        findViewById(MResource.getIdByName(getContext(), "id", "brClose")).setOnClickListener(this);
        findViewById(MResource.getIdByName(getContext(), "id", "brRegister")).setOnClickListener(this);
        findViewById(MResource.getIdByName(getContext(), "id", "brSwitch")).setOnClickListener(this);
        brProtocol = findViewById(MResource.getIdByName(getContext(), "id", "brProtocol"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        brPassword2 = findViewById(MResource.getIdByName(getContext(), "id", "brPassword2"));
        setColorText();
        // Replaces the full-screen window size set by BaseDialog with the computed card width and
        // wrap-content height, centred.
        setLoginAttributes(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            this.cancel();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRegister")) {
            // Checks run in a fixed order and stop at the first failure, so only one toast
            // appears: protocol, account, password, confirmation, then equality of the two
            // passwords.
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_protocol_notify"));
            } else if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_account"));
            } else if (Utils.isEmpty(brPassword.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_hint"));
            } else if (Utils.isEmpty(brPassword2.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_affirm"));
            } else if (!Utils.equals(brPassword.getText(), brPassword2.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_diff"));
            } else {
                register();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) {
            // The button's selected state doubles as the visibility flag: selected shows plain
            // text, unselected masks it.
            v.setSelected(!v.isSelected());
            TransformationMethod transformationMethod = v.isSelected() ?
                    HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance();
            // Cursor positions are read before the transformation changes because setting a new
            // method moves the cursor. They are clamped to the current length when restored.
            int pos1 = brPassword.getSelectionStart();
            int pos2 = brPassword2.getSelectionStart();
            brPassword.setTransformationMethod(transformationMethod);
            brPassword2.setTransformationMethod(transformationMethod);
            brPassword.setSelection(Math.min(brPassword.length(), pos1));
            brPassword2.setSelection(Math.min(brPassword2.length(), pos2));
        }
    }

    /**
     * Persists the registration flag and reports a successful registration to XTSdkApi with the
     * label 账号注册 (account registration).
     */
    public void registerSuccess() {
        Utils.saveIsRegistered(getContext(), isRegistered);
        XTSdkApi.getInstance().onRegister("账号注册", true);
    }

    private void register() {
        // The null checks fall back to empty strings, although onClick has already required both
        // fields to be filled.
        final String account = brAccount != null ?
                brAccount.getText().toString() : "";
        final String pwd = brPassword != null ?
                brPassword.getText().toString() : "";
        // Only the user name goes through AESUtils.encrypt; phoneType is sent as 1, as in the
        // requests of BindPhoneDialog.
        OkGo.<String>post(Api.accountRegister)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", pwd) // 密码
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Order matters here. The flag is set before registerSuccess() saves it,
                        // login data and the account are stored before LoginFlowManager starts
                        // from that result, and the dialog is cancelled last.
                        isRegistered = true;
                        XtLoginResult xtLoginResult = GsonUtils.fromJson(data, XtLoginResult.class);
                        Utils.saveLoginData(xtLoginResult);
                        Utils.saveAccount(new LoginDialog.AccountBean(account, pwd));
                        registerSuccess();
                        new LoginFlowManager(getContext(), xtLoginResult).start();
                        cancel();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // After the base handling, the error text is shown as a short toast.
                        super.onError(errorMessage);
                        Utils.showShort(errorMessage);
                    }
                });
    }

    /**
     * Colours each 《…》 segment of the protocol string and makes it clickable, then resizes the
     * checkbox drawables. Nothing happens when the string has neither bracket.
     */
    protected void setColorText() {
        String text = Utils.getString(MResource.getIdByName(getContext(), "string", "xtsdk_reg_protocol"));
        if (text.contains("《") || text.contains("》")) {
            int color = getContext().getResources().getColor(
                    MResource.getIdByName(getContext(), "color", "xtsdk_theme"));

            SpannableString arg = new SpannableString(text);
            Drawable[] drawables;
            int r_size = Utils.dp2px(12);
            // Pairs each opening bracket with the next closing bracket after it, with pos1 one
            // past that closing bracket. For the text a《b》c, pos0 is 1 and pos1 is 4, so the span
            // covers 《b》 and the title passed on is b. The loop ends when no further opening
            // bracket is found or no closing bracket follows it.
            int pos0 = text.indexOf("《");
            int pos1 = text.indexOf("》", pos0) + 1;
            // Supplies link tags to the spans in order; once the list runs out, each further span
            // gets an empty tag.
            Iterator<String> it = Arrays.asList("", "").iterator();
            while (pos0 >= 0 && pos1 > pos0) {
                String tags = text.substring(pos0 + 1, pos1 - 1);
                arg.setSpan(new ColorClickSpan(tags, it.hasNext() ? it.next() : ""),
                        pos0, pos1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A separate colour span is needed because ColorClickSpan.updateDrawState sets no
                // text colour.
                arg.setSpan(new ForegroundColorSpan(color),
                        pos0, pos1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos0 = text.indexOf("《", pos0 + 1);
                pos1 = text.indexOf("》", pos0) + 1;
            }

            if (brProtocol != null) {
                // LinkMovementMethod lets the spans receive taps, and a transparent highlight
                // avoids a coloured flash on the pressed link.
                brProtocol.setMovementMethod(LinkMovementMethod.getInstance());
                brProtocol.setHighlightColor(Color.TRANSPARENT);
                brProtocol.setText(arg);
                // Each non-empty compound drawable gets 12 dp square bounds, then all four are set
                // back. setCompoundDrawablesRelative uses each drawable's bounds as given, so the
                // checkbox lays out with the new size.
                drawables = brProtocol.getCompoundDrawablesRelative();
                for (Drawable drawable : drawables) {
                    if (Utils.isNotEmpty(drawable)) {
                        drawable.setBounds(0, 0, r_size, r_size);
                    }
                }
                brProtocol.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
            }

        }
    }

    /**
     * Clickable span that carries the bracketed title and a tag, drops the default underline and
     * forwards clicks to showClick.
     */
    class ColorClickSpan extends ClickableSpan {
        private String linkText;
        private String linkTag;

        public ColorClickSpan(String linkText, String linkTag) {
            this.linkText = linkText;
            this.linkTag = linkTag;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }

        @Override
        public void onClick(View widget) {
            // Cancels pending input events on the widget so the tap on the link does not also act
            // as a click on the checkbox.
            widget.cancelPendingInputEvents();
            showClick(linkText, linkTag);
        }
    }

    /**
     * hide() keeps this dialog and its typed input alive while the web page is open, and the
     * anonymous WebViewDialog shows it again from onDismiss. A title equal to 隐私政策 (privacy
     * policy) selects getYsUrl(); any other title selects getXyUrl() from the initializer bean.
     */
    private void showClick(String sTitle, String tag) {
        hide();
        String url = sTitle.equals("隐私政策") ? Utils.getInitializerBean().getYsUrl() :
                Utils.getInitializerBean().getXyUrl();
        new WebViewDialog() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                AccountRegisterDialog.this.show();
            }
        }.setUrl(url).setWebTitle(sTitle).show();

    }
}
