/*
 * The contract for one HTTP call: execute runs it and blocks for the result, enqueue reports
 * through a callback, and initialize binds a Request2.
 */
package com.melrevik.library.http;

import android.support.annotation.NonNull;

import com.melrevik.library.http.exception.ConvertException;

import java.io.IOException;

public interface Call2<T> {
    T execute() throws IOException, ConvertException;

    public void enqueue(@NonNull Callback2<T> callback);

    Call2<T> initialize(Request2 request2);
}
