/*
 * Wraps an OkGo GET with a BitmapCallback, turning a URL into a Bitmap delivered through a
 * two-method callback.
 */
package com.tordania.xtsdk.utils;

import android.graphics.Bitmap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

/**
 * 网络图片加载，结果在主线程回调
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception error);
    }

    public static void loadImage(final String url, final ImageLoadCallback callback) {
        OkGo.<Bitmap>get(url).execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> response) {
                // Passes the decoded body on as it is.
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<Bitmap> response) {
                // The OkGo failure detail is dropped. The caller gets an IOException that names
                // only the URL.
                callback.onError(new IOException("图片加载失败：" + url));
            }
        });
    }
}
