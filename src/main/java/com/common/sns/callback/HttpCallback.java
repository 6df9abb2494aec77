package com.common.sns.callback;

/**
 * Answer of one HttpClient request, delivered on the main thread: the response body as a String,
 * or a failure message.
 */
public interface HttpCallback {

    void onSuccess(Object o);

    void onFail(Object o);
}
