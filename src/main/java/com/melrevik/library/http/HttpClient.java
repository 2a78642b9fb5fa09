/*
 * The transport contract: execute2 performs a request and returns its body synchronously, while
 * executeAsync reports the result to a ResponseCallback2.
 */
package com.melrevik.library.http;

import android.support.annotation.NonNull;

import com.rendador.ResponseCallback2;

import java.io.IOException;

public interface HttpClient {
    public ResponseBody2 execute2(@NonNull Request2 request) throws IOException ;
    public void executeAsync(@NonNull Request2 request, @NonNull ResponseCallback2 responseCallback) ;
}
