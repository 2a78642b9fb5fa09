package com.melrevik.library.http;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.melrevik.library.http.exception.ConvertException;
import com.rendador.ResponseCallback2;

import java.io.IOException;
import java.util.Map;

/**
 * Plain call built from a {@link Request2}. It sends the request through the shared
 * {@link HttpClient}, converts the body with the request's converter and, for enqueued calls,
 * reports the result on the main thread. Subclasses add per-call parameters in
 * {@link #addParams(Map)} and may post-process the parsed body in {@link #convert(ResponseBody2)}.
 */
public class ProxyCall<T> implements Call2<T> {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Request2 request;

    @Override
    public Call2<T> initialize(Request2 request2) {
        this.request = request2;
        return this;
    }

    /**
     * Sends the request on the calling thread. Transport failures are retried until the request's
     * maxRetry attempts are used up.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T execute() throws IOException, ConvertException {
        prepareParams();
        int attempts = Math.max(1, request.getMaxRetry());
        IOException lastError = null;
        for (int i = 0; i < attempts; i++) {
            ResponseBody2 body;
            try {
                body = HttpClientHolder.getClient().execute2(request);
            } catch (IOException e) {
                lastError = e;
                continue;
            }
            return (T) convert(body);
        }
        throw lastError;
    }

    /**
     * Sends the request in the background; the callback runs on the main thread.
     */
    @Override
    public void enqueue(@NonNull final Callback2<T> callback) {
        prepareParams();
        HttpClientHolder.getClient().executeAsync(request, new ResponseCallback2() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ResponseBody2 responseBody) {
                final T result;
                try {
                    result = (T) convert(responseBody);
                } catch (ConvertException e) {
                    onFailure(e);
                    return;
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(ProxyCall.this, result);
                    }
                });
            }

            @Override
            public void onFailure(final Throwable throwable) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(ProxyCall.this, throwable);
                    }
                });
            }
        });
    }

    /**
     * Converts the body to the declared response type with the request's converter.
     */
    protected Object convert(ResponseBody2 body) throws ConvertException {
        return request.getConverter().convert(body, request.getResponseType());
    }

    /**
     * Hook for subclasses to add parameters to each send. The map is the request's own params,
     * reset to the declared ones before every send.
     */
    protected void addParams(Map<String, String> params) {
    }

    /**
     * @return the parameters the request was last sent with.
     */
    public Map<String, String> getParams() {
        return request.getParams();
    }

    /**
     * A parameter added without a value (a first page's contextData) is sent empty.
     */
    private void prepareParams() {
        request.restoreParams();
        addParams(request.getParams());
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            if (param.getValue() == null) {
                param.setValue("");
            }
        }
    }
}
