package com.melrevik.ui.widget.multitype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the view of a header or footer row of a {@link MultiTypeAdapter}. Override exactly one
 * of the view methods; the adapter calls {@link #provideView}, which hands on to the next name
 * until one is overridden.
 */
public abstract class HeaderViewProvider {

    protected View provideView(LayoutInflater inflater, ViewGroup parent) {
        return onCreateView(inflater, parent);
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return createHeaderView(inflater, parent);
    }

    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return onCreateHeaderView(inflater, parent);
    }

    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " provides no view");
    }
}
