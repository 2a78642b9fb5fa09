package com.rendador;

import com.zendevan.library1.model.Response2345;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands an OkHttp reply to a {@link ResponseHandler}: a reply with an HTTP success status is
 * parsed and delivered, any other status (or a passport reply whose code is not 200) goes to
 * onSuccess with the parsed reply, and failures go to onError. Every handler call is posted to the main thread by {@link HttpClient}.
 */
class ResponseCallback implements Callback {
    private final ResponseHandler handler;

    ResponseCallback(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HttpClient client = HttpClient.getInstance();
        client.notifyError(e, handler);
        client.notifyFinish(handler);
    }

    @Override
    public void onResponse(Call call, Response response) {
        HttpClient client = HttpClient.getInstance();
        try {
            Object data = handler.parseResponse(response);
            // A passport reply refused by its code (not 200) is a failure whatever the status.
            boolean refused = data instanceof Response2345 && ((Response2345) data).code != 200;
            if (response.isSuccessful() && !refused) {
                client.notifyComplete(data, handler);
            } else {
                client.notifySuccess(data, handler);
            }
        } catch (Exception e) {
            client.notifyError(e, handler);
        } finally {
            response.close();
            client.notifyFinish(handler);
        }
    }
}
