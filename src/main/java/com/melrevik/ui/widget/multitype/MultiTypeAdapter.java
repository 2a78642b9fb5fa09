package com.melrevik.ui.widget.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter whose items may be of different classes; each class is shown by the
 * {@link ItemBinder} registered for it, or by one of several binders picked per item with an
 * {@link ItemTypeSelector}. Header rows come before the items and footer rows after them.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private List<?> items;
    private final List<Registration<?>> registrations = new ArrayList<Registration<?>>();
    /** Registered binders; a binder's index is the view type of its rows. */
    private final List<ItemBinder<?, ?, ?>> binders = new ArrayList<ItemBinder<?, ?, ?>>();
    private final List<HeaderViewProvider> headers = new ArrayList<HeaderViewProvider>();
    private final List<HeaderViewProvider> footers = new ArrayList<HeaderViewProvider>();

    public MultiTypeAdapter() {
        this(Collections.emptyList());
    }

    public MultiTypeAdapter(@NonNull List<?> items) {
        this.items = items;
    }

    /**
     * Sets the list shown; the adapter keeps the list itself, so later changes to it show after a
     * notify call.
     */
    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    @NonNull
    public List<?> getItems() {
        return items;
    }

    /**
     * Shows items of the class (and its subclasses) with the binder, replacing an earlier
     * registration of the same class.
     */
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemBinder<T, ?, ?> binder) {
        Registration<T> registration = new Registration<T>(clazz);
        registration.binders.add(binder);
        addRegistration(registration);
    }

    /**
     * Starts registering several binders for one item class; finish with
     * {@link OneToManyBuilder#to} and {@link OneToManyBuilder#withSelector}.
     */
    @NonNull
    public <T> OneToManyBuilder<T> register(@NonNull Class<? extends T> clazz) {
        return new OneToManyBuilder<T>(clazz);
    }

    /** Same as {@link #register(Class)}. */
    @NonNull
    public <T> OneToManyBuilder<T> registerOneToMany(@NonNull Class<? extends T> clazz) {
        return register(clazz);
    }

    /**
     * Adds a header row after the existing ones.
     */
    public void addHeader(@NonNull HeaderViewProvider provider) {
        headers.add(provider);
    }

    /**
     * Adds a footer row after the existing ones.
     */
    public void addFooter(@NonNull HeaderViewProvider provider) {
        footers.add(provider);
    }

    /**
     * Makes the provider the only header row.
     */
    public void setHeaderProvider(@NonNull HeaderViewProvider provider) {
        headers.clear();
        headers.add(provider);
    }

    /**
     * Makes the provider the only footer row.
     */
    public void setFootProvider(@NonNull HeaderViewProvider provider) {
        footers.clear();
        footers.add(provider);
    }

    /**
     * @return whether the adapter position is one of the header rows
     */
    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < headers.size();
    }

    /**
     * @return whether the adapter position is one of the footer rows
     */
    public boolean isFooterPosition(int position) {
        int firstFooter = headers.size() + items.size();
        return position >= firstFooter && position < firstFooter + footers.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * The number of items, headers and footers left out.
     */
    public int getDataCount() {
        return items.size();
    }

    private void addRegistration(Registration<?> registration) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).clazz == registration.clazz) {
                registrations.remove(i);
            }
        }
        registrations.add(registration);
        for (ItemBinder<?, ?, ?> binder : registration.binders) {
            if (!binders.contains(binder)) {
                binders.add(binder);
            }
            binder.attachAdapter(this);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int itemPosition = position - headers.size();
        if (itemPosition >= items.size()) {
            return TYPE_FOOTER_BASE + (itemPosition - items.size());
        }
        return binders.indexOf(binderFor(items.get(itemPosition)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            return new HeaderFooterHolder(headers.get(viewType - TYPE_HEADER_BASE).provideView(inflater, parent));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
            return new HeaderFooterHolder(footers.get(viewType - TYPE_FOOTER_BASE).provideView(inflater, parent));
        }
        return binders.get(viewType).onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof HeaderFooterHolder) {
            return;
        }
        // Binders get the position among the items, not counting the header rows.
        int itemPosition = position - headers.size();
        Object item = items.get(itemPosition);
        ItemBinder binder = binderFor(item);
        binder.bindViewHolder(holder, itemPosition, item);
    }

    /**
     * @return the binder that shows the item
     * @throws IllegalStateException when no binder is registered for the item's class
     */
    @SuppressWarnings("unchecked")
    private ItemBinder<?, ?, ?> binderFor(Object item) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.clazz.isInstance(item)) {
                ItemBinder<?, ?, ?> binder = registration.select(item);
                if (binder != null) {
                    return binder;
                }
            }
        }
        throw new IllegalStateException("No item binder registered for " + item.getClass().getName());
    }

    /**
     * Binders registered for one item class, with the selector that picks among several.
     */
    private static final class Registration<T> {
        final Class<? extends T> clazz;
        final List<ItemBinder<T, ?, ?>> binders = new ArrayList<ItemBinder<T, ?, ?>>();
        ItemTypeSelector<T> selector;

        Registration(Class<? extends T> clazz) {
            this.clazz = clazz;
        }

        ItemBinder<T, ?, ?> select(T item) {
            if (selector == null || binders.size() == 1) {
                return binders.isEmpty() ? null : binders.get(0);
            }
            Class<?> binderClass = selector.selectBinderClass(item);
            for (ItemBinder<T, ?, ?> binder : binders) {
                if (binder.getClass() == binderClass) {
                    return binder;
                }
            }
            return null;
        }
    }

    /**
     * Registers several binders for one item class.
     */
    public final class OneToManyBuilder<T> {
        private final Registration<T> registration;

        OneToManyBuilder(Class<? extends T> clazz) {
            registration = new Registration<T>(clazz);
        }

        /**
         * Sets the binders the selector can pick from.
         */
        @SafeVarargs
        @NonNull
        public final OneToManyBuilder<T> to(@NonNull ItemBinder<T, ?, ?>... binders) {
            registration.binders.clear();
            Collections.addAll(registration.binders, binders);
            return this;
        }

        /**
         * Sets the selector and completes the registration.
         */
        public void withSelector(@NonNull ItemTypeSelector<T> selector) {
            registration.selector = selector;
            addRegistration(registration);
        }
    }

    private static final class HeaderFooterHolder extends RecyclerView.ViewHolder {
        HeaderFooterHolder(View itemView) {
            super(itemView);
        }
    }
}
