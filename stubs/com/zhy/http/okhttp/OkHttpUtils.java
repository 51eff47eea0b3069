/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves here.
 * Only the calls the app makes: OkHttpUtils.post().url(..).addParams(..).build().execute(callback),
 * handed on to OkHttp 3 as an asynchronous form POST with the answer delivered on the main looper.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a form POST from the url and params, with a null value sent as an empty string, sends it
 * on one shared OkHttp client, and delivers the answer on the main looper: the body text on a 2xx
 * status, otherwise an IOException holding the status code and body.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private final Handler main = new Handler(Looper.getMainLooper());

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(() -> callback.onError(request, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("HTTP " + response.code() + ": " + body);
                        main.post(() -> callback.onError(request, e));
                        return;
                    }
                    main.post(() -> callback.onResponse(body));
                }
            });
        }
    }
}
