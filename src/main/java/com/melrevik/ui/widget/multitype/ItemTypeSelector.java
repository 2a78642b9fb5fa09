package com.melrevik.ui.widget.multitype;

import android.support.annotation.NonNull;

/**
 * Picks which of the binders registered for one item class shows a given item. Implement exactly
 * one of the methods; the adapter calls {@link #selectBinderClass}, which hands on to the next
 * name until one is implemented.
 *
 * @param <T> the item class
 */
public interface ItemTypeSelector<T> {

    /**
     * @return the class of the registered binder that shows the item
     */
    default Class<? extends ItemBinder<T, ?, ?>> selectBinderClass(@NonNull T item) {
        return selectBinder(item);
    }

    default Class<? extends ItemBinder<T, ?, ?>> selectBinder(@NonNull T item) {
        return selectType(item);
    }

    default Class<? extends ItemBinder<T, ?, ?>> selectType(@NonNull T item) {
        return null;
    }
}
