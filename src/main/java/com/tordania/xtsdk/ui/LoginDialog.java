/*
 * Shows the SDK's account login dialog and sends the user on to registration, password reset and
 * agreement pages. The constructor looks up its views by resource name through MResource, fills in
 * the first saved account, and fetches a splash image that becomes a round logo. A sub-dialog
 * opens by hiding this dialog, which is shown again when the sub-dialog closes. A finished login
 * or registration cancels this dialog, which also clears the static instance. A drop-down of saved
 * accounts is built on first use inside the dialog layout and is closed by touches, Back and field
 * focus.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LoginDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared dialog returned by getInstance; cancel resets it to null so the next getInstance call
     * builds a new dialog, while hide keeps it for showing again.
     */
    private static LoginDialog instance = null;
    /**
     * The saved-account drop-down and its adapter stay null until startRecord(true) first builds
     * them, so code that touches them must allow for null.
     */
    ListView listView = null;
    RecordListViewAdapter adapter = null;
    TextView brForgot = null;
    ImageView brRecord = null;
    ImageView ivShowOrHide = null;
    TextView brSubmit = null;
    LinearLayout brRegQuick = null;
    LinearLayout brRegAccount = null;
    LinearLayout brRegPhone = null;
    TextView brProAdult = null;
    TextView brTitle = null;
    EditText brAccount = null;
    EditText brPassword = null;
    ImageView brLogo = null;
    private CheckBox brProtocol = null;

    public static LoginDialog getInstance() {
        if (null == instance) {
            instance = new LoginDialog();
        }
        return instance;
    }

    /**
     * The dialog cannot be cancelled by touching outside or by Back, so it closes only through the
     * explicit cancel, hide or dismiss calls below. View ids are resolved by name at runtime
     * rather than through generated constants.
     */
    public LoginDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_login_main"));
        brForgot = findViewById(MResource.getIdByName(getContext(), "id", "brForgot"));
        brRecord = findViewById(MResource.getIdByName(getContext(), "id", "brRecord"));
        ivShowOrHide = findViewById(MResource.getIdByName(getContext(), "id", "ivShowOrHide"));
        brSubmit = findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
        brRegQuick = findViewById(MResource.getIdByName(getContext(), "id", "brRegQuick"));
        brRegAccount = findViewById(MResource.getIdByName(getContext(), "id", "brRegAccount"));
        brRegPhone = findViewById(MResource.getIdByName(getContext(), "id", "brRegPhone"));
        brProAdult = findViewById(MResource.getIdByName(getContext(), "id", "brProAdult"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        brLogo = findViewById(MResource.getIdByName(getContext(), "id", "brLogo"));
        brTitle = findViewById(MResource.getIdByName(getContext(), "id", "brTitle"));
        brProtocol = findViewById(MResource.getIdByName(getContext(), "id", "brProtocol"));

        setLoginAttributes(Gravity.CENTER);
        brForgot.setOnClickListener(this);
        brRecord.setOnClickListener(this);
        ivShowOrHide.setOnClickListener(this);
        brSubmit.setOnClickListener(this);
        brRegQuick.setOnClickListener(this);
        brRegAccount.setOnClickListener(this);
        brRegPhone.setOnClickListener(this);
        brProAdult.setOnClickListener(this);
        brAccount.setOnFocusChangeListener(this);
        brPassword.setOnFocusChangeListener(this);

        // Pre-fills the fields with the first stored account. setAccountPwd also saves that
        // account again and closes the drop-down.
        if (Utils.getAccountList().size() > 0) {
            setAccountPwd(Utils.getAccountList().get(0));
        }
        brTitle.setText(Contents.allSdkTitle);
        setColorText();

        // Fetches splash data on the network without blocking; the body is parsed only when the
        // request succeeded and the text is JSON, and a missing data object stops the chain.
        OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && Utils.isJson(response.body())) {
                    SplashBaseBean data = GsonUtils.fromJson(response.body(), SplashBaseBean.class);
                    if (data.getData() == null) {
                        return;
                    }
                    String imageUrl = data.getData().getSuspensionImage();
                    // Downloads the suspension image and shows it as a round bitmap in the logo;
                    // download errors are ignored, so the logo keeps whatever the layout gave it.
                    OkGo.<Bitmap>get(imageUrl).execute(new BitmapCallback() {

                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            brLogo.setImageBitmap(toRoundBitmap(response.body()));
                        }

                        @Override
                        public void onError(Response<Bitmap> response) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns each bracketed 《title》 in the protocol string into a coloured, clickable span, then
     * sizes the checkbox's compound drawables. The check box needs LinkMovementMethod, or the
     * spans would not receive clicks.
     */
    protected void setColorText() {
        final String protocolText = Utils.getString(MResource.getIdByName(getContext(), "string", "xtsdk_reg_protocol"));
        //找出所有的《内容》，然后点击跳转
        if (protocolText.contains("《") || protocolText.contains("》")) {
            final int colorText = getContext().getResources().getColor(MResource.getIdByName(getContext(), "color", "xtsdk_theme"));
            final SpannableString spannableString = new SpannableString(protocolText);
            final int size = Utils.dp2px(12);
            // Supplies the extra value for the first two links; any later link gets an empty
            // string from the hasNext fallback.
            final List<String> orders = Arrays.asList("", "");
            final Iterator<String> iterator = orders.iterator();
            // Walks bracket pairs. For "a《X》b《Y》": index 1, end 4, title "X"; then index 5, end 8,
            // title "Y"; then index becomes -1 and the loop stops. An opening bracket with no
            // closing one gives end 0, which fails end > index and ends the loop.
            for (int index = protocolText.indexOf("《"), end = protocolText.indexOf("》", index) + 1;
                 index >= 0 && end > index; index = protocolText.indexOf("《", index + 1), end = protocolText.indexOf("》", index) + 1) {
                // Takes the text between the brackets; the span itself covers the brackets too,
                // from index to end.
                final String title = protocolText.substring(index + 1, end - 1);
                final String extra = iterator.hasNext() ? iterator.next() : "";
                spannableString.setSpan(new ColorClickSpan(title, extra), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(colorText), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            brProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            // Clears the highlight so a tapped link does not leave a coloured background.
            brProtocol.setHighlightColor(Color.TRANSPARENT);
            brProtocol.setText(spannableString);
            // The relative drawables array always has four slots, some possibly null. Each present
            // drawable is set to a square of 12 dp, and setting them back applies the new bounds.
            Drawable[] drawables = brProtocol.getCompoundDrawablesRelative();
            for (Drawable drawable : drawables) {
                if (Utils.isNotEmpty(drawable)) {
                    drawable.setBounds(0, 0, size, size);
                }
            }
            brProtocol.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * Clickable span that remembers its link title and extra value and draws without an underline,
     * leaving the colour to the ForegroundColorSpan added with it.
     */
    class ColorClickSpan extends ClickableSpan {
        private final String linkTitle;
        private final String linkExtra;

        ColorClickSpan(String linkTitle, String linkExtra) {
            super();
            this.linkTitle = linkTitle;
            this.linkExtra = linkExtra;
        }

        @Override
        public void onClick(View widget) {
            // Cancels pending input events on the text view, so the same tap does not also reach
            // the check box and toggle it.
            widget.cancelPendingInputEvents();
            showClick(linkTitle, linkExtra);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }
    }

    /**
     * Hides the login dialog and opens the agreement page in a WebViewDialog. Only the exact title
     * checked here picks the YsUrl; every other title gets the XyUrl. Closing the web dialog shows
     * the login dialog again.
     */
    private void showClick(String linkTitle, String linkExtra) {
        this.hide();
        final String url;
        if ("隐私政策".equals(linkTitle)) {
            url = Utils.getInitializerBean().getYsUrl();
        } else {
            url = Utils.getInitializerBean().getXyUrl();
        }
        WebViewDialog contractDialog = new WebViewDialog() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                LoginDialog.this.show();
            }
        }.setUrl(url).setWebTitle(linkTitle);
        contractDialog.show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Besides closing the dialog, drops the shared instance so getInstance creates a new one next
     * time.
     */
    @Override
    public void cancel() {
        super.cancel();
        instance = null;
    }

    /**
     * Sends each click to its action by comparing the view id with ids looked up by name. A
     * sub-dialog is shown and this dialog hidden, so only one of them is visible at a time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brProAdult")) {
            this.hide();
            // The URL stays null when no initializer bean is loaded, and the web dialog is still
            // opened with it.
            String url = null;
            if (Utils.getInitializerBean() != null) {
                url = Utils.getInitializerBean().getFcmUrl();
            }

            WebViewDialog contractDialog = new WebViewDialog() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    LoginDialog.this.show();
                }
            }.setUrl(url).setWebTitle("防沉迷自律公约");
            contractDialog.show();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brForgot")) {
            // Closing the password-reset dialog brings the login dialog back; a successful reset
            // empties the password field so the old password is not submitted.
            ForgetDialog forgetDialog = new ForgetDialog() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    LoginDialog.this.show();
                }

                @Override
                public void onForgetSuccess() {
                    super.onForgetSuccess();
                    LoginDialog.this.brPassword.setText("");
                }
            };
            forgetDialog.show();
            this.hide();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRecord")) {
            // Takes focus off the account field before opening the list. Focus coming back to it
            // later then fires onFocusChange, which closes the list.
            brAccount.clearFocus();
            startRecord(!brRecord.isSelected());
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "ivShowOrHide")) {
            // The selected state of the eye icon decides the mode: selected shows the password as
            // plain text, unselected masks it again.
            ivShowOrHide.setSelected(!ivShowOrHide.isSelected());
            if (ivShowOrHide.isSelected()) {
                brPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                brPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSubmit")) {
            // Login starts only after the agreement box is checked; otherwise a short notice is
            // shown.
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_protocol_notify"));
                return;
            }
            login();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRegQuick")) {
            // Like login, quick registration needs the agreement box checked.
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_protocol_notify"));
                return;
            }
            // When the registration dialog is cancelled after it set isRegistered, the login
            // dialog is cancelled for good; otherwise it is shown again. registerSuccess always
            // cancels it.
            QuickRegDialog quickRegDialog = new QuickRegDialog() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    if (isRegistered) {
                        LoginDialog.this.cancel();
                    } else {
                        LoginDialog.this.show();
                    }
                }

                @Override
                public void registerSuccess() {
                    super.registerSuccess();
                    LoginDialog.this.cancel();
                }
            };
            quickRegDialog.show();
            this.hide();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRegAccount")) {
            AccountRegisterDialog accountRegisterDialog = new AccountRegisterDialog() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    if (isRegistered) {
                        LoginDialog.this.cancel();
                    } else {
                        LoginDialog.this.show();
                    }
                }

                @Override
                public void registerSuccess() {
                    super.registerSuccess();
                    LoginDialog.this.cancel();
                }
            };
            accountRegisterDialog.show();
            this.hide();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRegPhone")) {
            PhoneRegisterDialog phoneRegisterDialog = new PhoneRegisterDialog() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    if (isRegistered) {
                        LoginDialog.this.cancel();
                    } else {
                        LoginDialog.this.show();
                    }
                }

                @Override
                public void registerSuccess() {
                    super.registerSuccess();
                    LoginDialog.this.cancel();
                }
            };
            phoneRegisterDialog.show();
            hide();
        }
    }

    /**
     * Checks that both fields are filled, then posts the credentials. The account name is sent
     * through AESUtils.encrypt, and phoneType is always 1.
     */
    private void login() {
        final String account = brAccount != null ? brAccount.getText().toString() : "";
        final String pwd = brPassword != null ? brPassword.getText().toString() : "";
        if (account.isEmpty()) {
            Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_account_hint"));
            return;
        }
        if (pwd.isEmpty()) {
            Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_hint"));
            return;
        }

        OkGo.<String>post(Api.login)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", pwd)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // The response is handled in order: store the login result, remember the
                        // account with the current time, clear the registered flag, then swap the
                        // shared request params.
                        XtLoginResult xtLoginResult = GsonUtils.fromJson(body, XtLoginResult.class);
                        Utils.saveLoginData(xtLoginResult);
                        // 保存账号
                        AccountBean accountBean = new AccountBean(account, pwd);
                        Utils.saveAccount(accountBean);
                        Utils.saveIsRegistered(getContext(), false);

                        // Clears the old common params before adding the new ones, so values from
                        // an earlier session are not sent with later requests.
                        OkGo.getInstance().getCommonParams().clear();
                        OkGo.getInstance().addCommonParams(Utils.getHttpParams());

                        // Closes the login dialog before handing the login result to
                        // LoginFlowManager for the next steps.
                        LoginDialog.this.cancel();

                        LoginFlowManager loginFlowManager = new LoginFlowManager(getContext(), xtLoginResult);
                        loginFlowManager.start();
                    }

                    @Override
                    public void onError(String response) {
                        super.onError(response);
                        // Shows the error text from the callback to the user as a short notice.
                        Utils.showShort(response);
                    }
                });
    }

    /**
     * Fills both fields from the chosen account, or empties them when it is null. It then closes
     * the drop-down, saves the account and refreshes the adapter if it exists.
     */
    private void setAccountPwd(AccountBean accountBean) {
        if (null != brAccount) {
            brAccount.setText(null != accountBean ? accountBean.account : "");
        }
        if (null != brPassword) {
            brPassword.setText(null != accountBean ? accountBean.pwd : "");
        }
        startRecord(false);
        Utils.saveAccount(accountBean);
        if (null != adapter) {
            adapter.setData(Utils.getAccountList());
        }
    }

    /**
     * Deletes the stored account and reloads the list. It is reached only from adapter rows, so
     * the adapter is already built here.
     */
    private void deleteAccount(AccountBean accountBean) {
        Utils.deleteAccount(accountBean);
        adapter.setData(Utils.getAccountList());

    }

    /**
     * Opens the saved-account drop-down when start is true and closes it when false; the record
     * icon's selected state follows the same value.
     */
    private void startRecord(boolean start) {
        if (null != brRecord) {
            brRecord.setSelected(start);
        }
        if (start) {
            if (null == listView) {
                // The position is measured from views that are already laid out. The list's left
                // edge lines up with the account row's container plus the content padding, and its
                // top lies below that container with a 1 dp gap.
                View contentView = getLayout().getChildAt(0);
                View titleLayout = (View) brAccount.getParent();
                int offsetLeft = titleLayout.getLeft() + contentView.getPaddingLeft();
                int offsetTop = titleLayout.getBottom() + titleLayout.getHeight() + contentView.getPaddingTop() + Utils.dp2px(1);
                int maxHeight = brProAdult.getBottom() + Utils.dp2px(4);
                listView = new ListView(getContext());
                listView.setBackgroundColor(Color.WHITE);
                listView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
                listView.setDividerHeight(Utils.dp2px(0.5f));
                adapter = new RecordListViewAdapter();
                listView.setAdapter(adapter);
                // The list is as wide as the account row's container and 220 pixels high.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(titleLayout.getWidth(), 220);
                layoutParams.leftMargin = offsetLeft;
                layoutParams.topMargin = offsetTop;
                listView.setLayoutParams(layoutParams);
            }
            // Detaches the list from any earlier parent before adding it, because Android refuses
            // to add a view that already has a parent.
            if (Utils.isNotEmpty(listView.getParent())) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
            getLayout().addView(listView);
            adapter.setData(Utils.getAccountList());
        } else {
            if (null != listView) {
                if (null != listView.getParent()) {
                    ((ViewGroup) listView.getParent()).removeView(listView);
                }
            }
        }
    }

    /**
     * Keeps its own copy of the account list. setData replaces the contents and tells the list
     * view to redraw.
     */
    public class RecordListViewAdapter extends BaseAdapter {
        private List<AccountBean> list = new ArrayList<>();

        public void setData(List<AccountBean> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row view when one is given. The account text and the delete button
         * share one listener, which picks the account or deletes it by the id of the clicked view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(getContext(), "layout", "xtsdk_item_account"), parent, false);
            }
            final AccountBean accountBean = (AccountBean) getItem(position);
            TextView brAccount = convertView.findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
            brAccount.setText(accountBean.account);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == MResource.getIdByName(getContext(), "id", "brAccount")) {
                        setAccountPwd(accountBean);
                    } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brDelete")) {
                        deleteAccount(accountBean);
                    }
                }
            };
            Utils.setClickListener(brAccount, onClickListener);
            Utils.setClickListener(convertView.findViewById(MResource.getIdByName(getContext(), "id", "brDelete")), onClickListener);
            return convertView;
        }
    }

    /**
     * One saved login. The two-argument constructor stamps time with the current time in
     * milliseconds.
     */
    public static class AccountBean {
        public String account;
        public String pwd;
        public long time;

        public AccountBean(String account, String pwd) {
            this(account, pwd, System.currentTimeMillis());
        }

        public AccountBean(String account, String pwd, long time) {
            this.account = account;
            this.pwd = pwd;
            this.time = time;
        }
    }

    /**
     * Returns a copy the size of the input with a circular picture in its top-left corner. For a
     * 200×100 bitmap, size is 100: a circle 100 px across is drawn, and SRC_IN then scales the
     * whole image into that 100×100 square, keeping only the pixels inside the circle; the rest
     * stays transparent.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap != null ? bitmap.getWidth() : 0;
        int height = bitmap != null ? bitmap.getHeight() : 0;
        int size = width > height ? height : width;

        Bitmap backgroundBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBmp);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);

        RectF rect = new RectF(0, 0, size, size);
        canvas.drawRoundRect(rect, size / 2, size / 2, paint2);
        paint2.setXfermode(new android.graphics.PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint2);
        return backgroundBmp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        startRecord(false);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the drop-down first; the dialog itself is not cancelable, so Back does not
        // close the login dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startRecord(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus entering the account or password field closes the drop-down; losing focus changes
        // nothing.
        if (hasFocus) {
            startRecord(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
