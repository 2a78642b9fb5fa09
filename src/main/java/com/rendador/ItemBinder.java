package com.rendador;

/**
 * Binds one model to one view holder. Both are kept, so {@link #bind()} can bind them again.
 *
 * @param <VH> the view holder
 * @param <M>  the model
 */
public abstract class ItemBinder<VH, M> {
    protected final VH holder;
    protected final M model;

    protected ItemBinder(VH holder, M model) {
        this.holder = holder;
        this.model = model;
    }

    /**
     * Shows the model in the holder.
     */
    public abstract void bind(VH holder, M model);

    /**
     * Binds the holder and model given at construction.
     */
    public void bind() {
        bind(holder, model);
    }
}
