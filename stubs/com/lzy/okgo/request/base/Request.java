/*
 * Stand-in for OkGo's base Request (com.lzy.okgo.request.base): url + params (OkGo's common params, then
 * the request's own), run asynchronously through OkHttp with every callback delivered on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
        params.put(OkGo.getInstance().getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    /** The OkHttp request for url and params; throws for a missing or bad url. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable start = () -> {
            callback.onStart(this);
            okhttp3.Request request;
            try {
                request = generateRequest();
            } catch (RuntimeException e) {
                fail(main, callback, "请求地址无效：" + url);
                return;
            }
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(main, callback, "网络请求失败：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try (okhttp3.Response raw = response) {
                        if (!raw.isSuccessful()) {
                            String text = raw.body() != null ? raw.body().string() : "";
                            fail(main, callback, text.isEmpty() ? "请求失败：HTTP " + raw.code() : text);
                            return;
                        }
                        T body = callback.convertResponse(raw);
                        main.post(() -> {
                            callback.onSuccess(new Response<>(body, true));
                            callback.onFinish();
                        });
                    } catch (Throwable e) {
                        fail(main, callback, "请求失败：" + e.getMessage());
                    }
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            main.post(start);
        }
    }

    private void fail(Handler main, AbsCallback<T> callback, String text) {
        main.post(() -> {
            // The error Response here carries callback.errorBody(text), which is the error text
            // for a StringCallback. OkGo's error Response has a null body and keeps the exception
            // instead.
            callback.onError(new Response<>(callback.errorBody(text), false));
            callback.onFinish();
        });
    }
}
