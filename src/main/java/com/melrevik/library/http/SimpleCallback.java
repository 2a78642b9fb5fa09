/*
 * A callback base whose onFailure does nothing, so subclasses need only implement onSuccess.
 */
package com.melrevik.library.http;

public abstract class SimpleCallback<T> implements Callback2<T> {
    @Override
    public void onFailure(Call2<T> call, Throwable t) {

    }
}
