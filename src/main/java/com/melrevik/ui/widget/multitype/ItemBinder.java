package com.melrevik.ui.widget.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Creates and binds the rows of one item class in a {@link MultiTypeAdapter}.
 *
 * <p>Subclasses create their holder in {@link #onCreateViewHolder} (or {@link #createViewHolder})
 * and bind in exactly one of {@link #bindViewHolder}, {@link #bind}, {@link #bindItem},
 * {@link #bindModel} or {@link #onBindViewHolder}; the adapter calls {@link #bindViewHolder},
 * which hands on to the next of these names until one is overridden.
 *
 * @param <T>  the item class
 * @param <VH> the holder class returned when a row is created
 * @param <BVH> the holder class handed to the bind methods
 */
public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder, BVH extends RecyclerView.ViewHolder> {
    private MultiTypeAdapter adapter;

    /**
     * Creates the holder of a new row. Defaults to {@link #createViewHolder}.
     */
    @NonNull
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    /**
     * Creates the holder of a new row; override this or {@link #onCreateViewHolder}.
     */
    @NonNull
    protected VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no view holder");
    }

    /**
     * Binds the item to the row at the adapter position. Defaults to {@link #bind}.
     */
    protected void bindViewHolder(@NonNull BVH holder, int position, @NonNull T item) {
        bind(holder, position, item);
    }

    /**
     * Defaults to {@link #bindItem}.
     */
    protected void bind(@NonNull BVH holder, int position, @NonNull T item) {
        bindItem(holder, position, item);
    }

    /**
     * Defaults to {@link #bindModel}.
     */
    protected void bindItem(@NonNull BVH holder, int position, @NonNull T item) {
        bindModel(holder, position, item);
    }

    /**
     * Defaults to {@link #onBindViewHolder}.
     */
    protected void bindModel(@NonNull BVH holder, int position, @NonNull T item) {
        onBindViewHolder(holder, position, item);
    }

    /**
     * Last of the bind methods; binds nothing unless overridden.
     */
    protected void onBindViewHolder(@NonNull BVH holder, int position, @NonNull T item) {
    }

    /**
     * @return the adapter this binder is registered with, or null before registration
     */
    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    void attachAdapter(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }
}
