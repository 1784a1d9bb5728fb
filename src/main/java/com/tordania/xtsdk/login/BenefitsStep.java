/*
 * A login step that shows a customer-service image dialog when the initializer config has a kfcode
 * value, and otherwise finishes at once. The dialog ignores back and outside touches, so its
 * confirm button is the only way the step calls the listener. While the dialog is open, its
 * receive action opens the kfcode URL with ACTION_VIEW. Its save action passes the same URL to the
 * image saver with the tag "kefu".
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.ui.ImageDialog;
import com.tordania.xtsdk.ui.ImageSaveUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class BenefitsStep implements LoginStep {
    private Context context;
    private String pendingImageUrl; // 用于保存图片请求时的 URL

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        this.context = context;
        InitializerBean initializerBean = Utils.getInitializerBean();
        // A null config or an empty kfcode ends the step right away with no dialog.
        if (initializerBean != null && !TextUtils.isEmpty(initializerBean.getKfcode())) {
            String imageUrl = initializerBean.getKfcode();
            showKefuDialog(context, imageUrl, listener);
        } else {
            listener.onStepFinished();
        }
    }

    private void showKefuDialog(Context context, String imageUrl, OnStepFinishedListener listener) {
        ImageDialog dialog = new ImageDialog();
        dialog.setImageUrl(imageUrl);
        dialog.setTitle("关注客服，领取福利");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setFulifenxiangInterface(new ImageDialog.IFulifenxiang() {
            @Override
            public void receive() {
                // The same kfcode value is both the picture shown and the link that is opened.
                openKefu(context, imageUrl);
            }

            @Override
            public void saveImage() {
                pendingImageUrl = imageUrl; // 保存当前图片 URL
                // Saving uses the activity tracked by the lifecycle listener, not the context
                // passed to start.
                ImageSaveUtils.checkPermissionAndSaveImage(MyLifecycleListener.getActivity(), context, imageUrl, "kefu");
            }
            }
        );
        dialog.onConfirmListener(MResource.getIdByName(context, "string", "xtsdk_button_ok"),
                confirmDialog -> {
                    // The dialog is dismissed before the flow moves on, so the next step's UI does
                    // not open on top of it.
                    confirmDialog.dismiss();
                    listener.onStepFinished();
                });
    }

    private void openKefu(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl));
        // resolveActivity returns null when no app can handle the URI. A toast is shown instead,
        // because startActivity would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
        }
    }
}
