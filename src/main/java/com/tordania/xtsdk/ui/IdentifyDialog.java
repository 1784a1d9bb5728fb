/*
 * A modal dialog that collects a real name and an ID code and posts them to the identify endpoint
 * once a consent checkbox is ticked. The constructor inflates the layout by resource name and
 * wires the submit button to onClick and the protocol text to showProtocolDialog. onClick checks
 * consent, then the name, then the code, and only then calls saveIdentify. On success,
 * saveIdentify calls the overridable onIdentifySuccess hook and then cancels the dialog. The
 * protocol link hides this dialog and shows it again when the web dialog is dismissed.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class IdentifyDialog extends BaseDialog implements View.OnClickListener {

    TextView brSubmit = null;
    EditText brFullName = null;
    EditText brIDCode = null;
    private CheckBox checkbox_privacy_agree=null;
    private TextView txt_identify_protocol2=null;
    public IdentifyDialog() {
        super();
        // Neither an outside touch nor the back key closes it; the shown code cancels it only
        // after a successful bind.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // Layout and view ids are resolved by name through MResource, so the layout must define
        // views under exactly these names.
        this.setContentView(MResource.getIdByName(getContext(), "layout", "dialog_identify"));

        brSubmit = findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
        brFullName = findViewById(MResource.getIdByName(getContext(), "id", "brFullName"));
        brIDCode = findViewById(MResource.getIdByName(getContext(), "id", "brIDCode"));

        setLoginAttributes(Gravity.CENTER);

        brSubmit.setOnClickListener(this);

        checkbox_privacy_agree=findViewById(MResource.getIdByName(getContext(), "id", "checkbox_privacy_agree"));
        txt_identify_protocol2 = findViewById(MResource.getIdByName(getContext(), "id", "txt_identify_protocol2"));
        txt_identify_protocol2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProtocolDialog();
            }
        });
    }
    private void showProtocolDialog(){
        // Hidden while the protocol page is open, shown again when it is dismissed
        hide();
        // An anonymous subclass, so that dismissing the protocol page by any path brings this
        // dialog back.
        WebViewDialog mWebViewDialog=new WebViewDialog(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                IdentifyDialog.this.show();
            }
        };
        // The URL falls back to null when no initializer bean is available. getInitializerBean is
        // called twice, once for the check and once for the value.
        mWebViewDialog.setUrl(Utils.getInitializerBean()!=null?Utils.getInitializerBean().getFcmUrl():null);
        mWebViewDialog.setWebTitle("\u9632\u6c89\u8ff7\u81ea\u5f8b\u516c\u7ea6");
        mWebViewDialog.show();
    }
    @Override
    public void onClick(View view) {
        // BaseDialog handles the click first; only the submit button is acted on here.
        super.onClick(view);
        if(view == brSubmit){
            // Consent is checked before the fields, so an unticked box shows only the consent
            // toast even when both fields are empty.
            if(!checkbox_privacy_agree.isChecked()){
                Utils.showShort("\u8bf7\u5148\u4ed4\u7ec6\u9605\u8bfb\u5e76\u540c\u610f\u300a\u7f51\u7edc\u9632\u6c89\u8ff7\u76f8\u5173\u89c4\u5219\u300b");
                return;
            }
            // Empty fields are reported one at a time, name before code; with both empty, only the
            // name hint appears.
            if(Utils.isEmpty(brFullName.getText())){
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_identify_name"));
            }else if(Utils.isEmpty(brIDCode.getText())){
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_identify_code"));
            }else {
                saveIdentify();
            }
        }
    }

    /**
     * 保存身份信息
     */
    private void saveIdentify() {
        String realName=brFullName.getText().toString();
        String idCode=brIDCode.getText().toString();
        // The typed text is sent as is, without trimming, as the form params realName and
        // identify.
        OkGo.<String>post(Api.identify)
                .params("realName",realName)
                .params("identify",idCode)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Utils.showShort("\u7ed1\u5b9a\u6210\u529f");
                        // The hook runs before cancel, so a subclass sees the dialog still
                        // showing.
                        onIdentifySuccess();
                        cancel();
                    }
                    @Override
                    public void onError(String msg) {
                        // On error the dialog stays open, so the user can correct the input and
                        // submit again.
                        super.onError(msg);
                        Utils.showShort(msg);
                    }
                });
    }

    /**
     * 防沉迷绑定成功
     */
    public void onIdentifySuccess(){}
}
