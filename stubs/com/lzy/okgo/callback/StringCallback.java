/*
 * Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): the reply body as text; on an error the
 * body is the error text.
 */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body != null ? body.string() : "";
    }

    @Override
    public String errorBody(String text) {
        return text;
    }
}
