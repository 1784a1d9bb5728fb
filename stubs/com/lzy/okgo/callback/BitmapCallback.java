/*
 * Stand-in for OkGo's BitmapCallback (com.lzy.okgo.callback): decodes the reply body with BitmapFactory;
 * a body that is not an image goes to onError.
 */
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        byte[] bytes = body != null ? body.bytes() : new byte[0];
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("图片解码失败");
        }
        return bitmap;
    }
}
