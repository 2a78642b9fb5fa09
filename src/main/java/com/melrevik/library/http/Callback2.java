/*
 * Receives the outcome of an enqueued call, either the converted response or the Throwable that
 * made it fail.
 */
package com.melrevik.library.http;

public interface Callback2<T> {
    void onSuccess(Call2<T> call, T response);

    void onFailure(Call2<T> call, Throwable t);
}
