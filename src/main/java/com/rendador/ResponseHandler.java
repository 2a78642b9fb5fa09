package com.rendador;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives the stages of one request sent through {@link HttpClient}. parseResponse runs on the
 * network thread; every other method runs on the main thread. Each method does nothing by
 * default.
 */
public class ResponseHandler {

    /**
     * A handler that ignores everything, used where none was given.
     */
    public static final ResponseHandler EMPTY = new ResponseHandler();

    /**
     * The request is about to be sent; runs on the sending thread.
     */
    public void onRequest(Request request) {
    }

    /**
     * Turns the reply into the object handed to {@link #onDelivered(Object)}; by default the body
     * text.
     *
     * @throws IllegalStateException if the body cannot be read
     */
    public Object parseResponse(Response response) {
        try {
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply was parsed.
     */
    public void onDelivered(Object data) {
    }

    /**
     * The server answered with a failure status; data is the parsed reply.
     */
    public void onSuccess(Object data) {
    }

    /**
     * The request failed or its reply could not be parsed.
     */
    public void onError(Exception exception) {
    }

    /**
     * Runs after onDelivered, onSuccess or onError.
     */
    public void onAfter() {
    }

    /**
     * The request ended, whatever its outcome (also when a third-party login was cancelled).
     * Runs {@link #onStart()} by default.
     */
    public void onFinish() {
        onStart();
    }

    /**
     * Hook the account screens override to close their progress once a request is over; runs
     * from {@link #onFinish()}, after every other callback.
     */
    public void onStart() {
    }
}
