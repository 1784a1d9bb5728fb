/*
 * Saves a picture from a URL into the gallery. On older devices it first checks the storage
 * permission, then downloads with ImageLoader, writes with ImageUtils and reports the outcome in a
 * toast.
 */
package com.tordania.xtsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.ImageLoader;
import com.tordania.xtsdk.utils.ImageUtils;

/**
 * 保存网络图片到相册：Android 13 以下没有存储权限时先申请权限，否则下载并保存
 */
public class ImageSaveUtils {

    public static void checkPermissionAndSaveImage(Activity activity, Context context, String url, String name) {
        // On API 33 and above the check is skipped entirely. Below it, a missing
        // WRITE_EXTERNAL_STORAGE grant stops here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    XTSdkApi.REQUEST_STORAGE_PERMISSION);
            // Nothing is saved on this call, even if the user then grants the permission. The
            // grant result arrives with REQUEST_STORAGE_PERMISSION, and the image is only saved
            // when this method is called again.
            return;
        }
        ImageLoader.loadImage(url, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                boolean saved = ImageUtils.saveBitmap(context, bitmap);
                // saveBitmap returns false instead of throwing on write errors, so both outcomes
                // end up in this toast.
                Toast.makeText(context, saved ? "图片保存成功" : "图片保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception error) {
                Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
