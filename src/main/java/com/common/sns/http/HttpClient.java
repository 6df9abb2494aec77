/*
 * Builds form requests with OkHttp and sends them asynchronously. It hands each result back
 * through HttpCallback on the main thread. The base URL is the system property "base_url" when
 * set, otherwise the base_url string resource. init must run before the first request, because
 * request reads that resource through the saved context. Every outcome is posted through one
 * main-looper Handler: a bad URL, a network error, a non-2xx status or a body.
 */
package com.common.sns.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.sns.callback.HttpCallback;
import com.welverex.majiabao.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends form requests to the server named by the base_url setting and hands the answer back on
 * the main thread.
 */
public class HttpClient {
    private static Context context;
    private static HttpClient instance;
    /**
     * One OkHttp client is shared by every request, so connections are reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * @param method "get" puts the params in the query string; anything else posts them
     *               form-encoded. Null values are left out.
     */
    public void request(final HttpCallback callback, String method, Map<String, ?> params, String path) {
        // A system property set at runtime overrides the resource on the next request, since the
        // value is read on every call.
        String base = System.getProperty("base_url", context.getString(R.string.base_url));
        if (!base.endsWith("/")) {
            base += "/";
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        HttpUrl url = HttpUrl.parse(base + path);
        // HttpUrl.parse returns null for text that is not an http or https URL. The caller then
        // gets onFail, with no network call made.
        if (url == null) {
            postFail(callback, "bad url: " + base + path);
            return;
        }
        Request request;
        if ("get".equalsIgnoreCase(method)) {
            HttpUrl.Builder builder = url.newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
            request = new Request.Builder().url(builder.build()).get().build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
            request = new Request.Builder().url(url).post(form.build()).build();
        }
        // enqueue runs the call on OkHttp's worker threads. Both callbacks below run there, so
        // every result must be posted to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail(callback, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        // Any status outside 200–299 counts as a failure. The callback gets the
                        // text "HTTP " plus the code, for example "HTTP 404", and not the body.
                        postFail(callback, "HTTP " + response.code());
                        return;
                    }
                    // The body is read on the worker thread, before the response is closed in
                    // finally. Only the finished String crosses to the main thread.
                    final String body = response.body() != null ? response.body().string() : "";
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Lets failures found on any thread reach onFail on the main thread, just as successes reach
     * onSuccess.
     */
    private void postFail(final HttpCallback callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(message);
            }
        });
    }
}
