/*
 * A login step that shows announcements from the initializer config: a text bulletin first if
 * there is one, then an image notice, and then it finishes. The image notice is shown at most
 * three times for the same content. The stored show count resets when Utils reports that the image
 * URL or title has changed. Both dialogs ignore back and outside touches, so each confirm button
 * moves to the next stage. The image dialog's receive action opens the kfcode URL, and its save
 * action saves the notice image with the tag "fuli".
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
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.ImageDialog;
import com.tordania.xtsdk.ui.ImageSaveUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class NoticeStep implements LoginStep {
    private Context context;
    private String pendingImageUrl; // 用于保存图片请求时的 URL

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        this.context = context;
        InitializerBean initializerBean = Utils.getInitializerBean();
        // Without a config, neither dialog is shown.
        if (initializerBean == null) {
            listener.onStepFinished();
            return;
        }
        String noticeContent = initializerBean.getNotice();
        String imageUrl = initializerBean.getNoticeimage();
        String imageTitle = initializerBean.getNoticeimagecode();
        String kefuImageUrl = initializerBean.getKfcode();

        if (!TextUtils.isEmpty(noticeContent)) {
            // The image notice waits until the text bulletin is confirmed.
            showTextNotice(context, noticeContent, () -> {
                showImageNotice(context, imageUrl, imageTitle, kefuImageUrl, listener);
            });
        } else {
            showImageNotice(context, imageUrl, imageTitle, kefuImageUrl, listener);
        }
    }

    private void showTextNotice(Context context, String content, Runnable next) {
        ConfirmDialog dialog = new ConfirmDialog(MResource.getIdByName(context,"string","xtsdk_bulletin_text"));
        dialog.setTitleString(content);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onConfirmListener(MResource.getIdByName(context, "string", "xtsdk_button_ok"), confirmDialog -> {
            confirmDialog.dismiss();
            if (next != null) next.run();
        });
    }

    private void showImageNotice(Context context, String imageUrl, String title, String kefuImageUrl, OnStepFinishedListener listener) {
        boolean hasImage = !TextUtils.isEmpty(imageUrl);
        boolean hasTitle = !TextUtils.isEmpty(title);
        // The image notice needs an image or a title. If both are empty, the step finishes and the
        // stored count is left as it is.
        if (!hasImage && !hasTitle) {
            listener.onStepFinished();
            return;
        }

        int count = Utils.getImageNoticeShowCount();
        boolean isNewContent = Utils.hasImageNoticeContentChanged(imageUrl, title);
        // New content starts counting again from zero, so it is shown even if the old content had
        // hit the cap.
        if (isNewContent) {
            Utils.resetImageNoticeShowCount();
            count = 0;
        }
        // For example, a stored count of 2 shows the dialog, and confirming it makes the count 3.
        // On the next pass the count is 3, so the notice is skipped until the content changes.
        if (count >= 3) {
            listener.onStepFinished();
            return;
        }

        ImageDialog dialog = new ImageDialog();
        if (hasImage)dialog.setImageUrl(imageUrl);
        if (hasTitle)dialog.setTitle(title);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setFulifenxiangInterface(new ImageDialog.IFulifenxiang() {
            @Override
            public void receive() {
                // This opens the kefu link, not the notice image. An empty link does nothing.
                openKefu(context, kefuImageUrl);
            }

            @Override
            public void saveImage() {
                pendingImageUrl = imageUrl; // 保存当前图片 URL
                ImageSaveUtils.checkPermissionAndSaveImage(MyLifecycleListener.getActivity(),context, imageUrl,"fuli");
            }
        });
        dialog.onConfirmListener(MResource.getIdByName(context, "string", "xtsdk_button_ok"),
                confirmDialog -> {
                    confirmDialog.dismiss();
                    // The count goes up only when the user confirms, not when the dialog is shown.
                    // The content is saved so the next check compares against the content just
                    // confirmed.
                    Utils.increaseImageNoticeShowCount();
                    Utils.saveLastImageNoticeContent(imageUrl, title);
                    listener.onStepFinished();
                });
    }

    private void openKefu(Context context, String kefuImageUrl) {
        if (TextUtils.isEmpty(kefuImageUrl)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kefuImageUrl));
        // When no app can handle the link, a toast is shown instead of starting an activity that
        // would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
        }
    }
}
