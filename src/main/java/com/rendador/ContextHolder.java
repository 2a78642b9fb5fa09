/*
 * Abstract base that keeps the Context passed to its constructor and returns it from getContext.
 */
package com.rendador;

import android.content.Context;

public abstract class ContextHolder<T> {

    protected Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }
}
