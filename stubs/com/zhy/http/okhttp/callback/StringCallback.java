/*
 * Stand-in for okhttputils' StringCallback (see OkHttpUtils): the answer as text, on the main looper.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Request;

public abstract class StringCallback {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
