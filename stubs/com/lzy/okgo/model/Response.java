/*
 * Stand-in for OkGo's Response (com.lzy.okgo.model): the converted body of a finished request. On an
 * error the body is the error text for a String request, null for a Bitmap request.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final boolean successful;

    public Response(T body, boolean successful) {
        this.body = body;
        this.successful = successful;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
