package com.jaltetor.commonlib.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the upgrade library's HTTP helper: posts form parameters with OkHttp and hands the
 * JSON reply to a {@link NormalJsonCallback} on the main thread.
 */
public class HttpManager {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private HttpManager() {
    }

    /** Posts {@code params} as a form to {@code url}; {@code tag} marks the call so it can be cancelled. */
    public static void startHttpForPost(String url, Map<String, String> params, final NormalJsonCallback callback,
                                        String tag) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).tag(tag).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, NormalJsonCallback.ERROR_NO_RESPONSE, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, response.code(), response.message());
                        return;
                    }
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    final Object parsed = callback == null ? null : GSON.fromJson(text, callback.responseType());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onBaseSuccess(parsed);
                            }
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    deliverError(callback, NormalJsonCallback.ERROR_NO_RESPONSE, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Cancels the calls started with {@code tag}. */
    public static void cancel(String tag) {
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static void deliverError(final NormalJsonCallback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
