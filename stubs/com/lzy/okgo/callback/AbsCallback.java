/*
 * Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback): the hooks a request calls on the main thread,
 * onStart, then onSuccess or onError, then onFinish. convertResponse runs on the network thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /** Turns a 2xx reply into the body; throwing sends the request to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** The body handed to onError for a failed request, given the error text. */
    public T errorBody(String text) {
        return null;
    }
}
