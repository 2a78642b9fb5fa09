package com.melrevik.util;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of a list adapter: inflates a row layout once, keeps itself as the row's tag, caches
 * the row's views by id and remembers the position it is bound to.
 */
public class ItemViewHolder {

    private final View root;
    private final int layoutId;
    private final SparseArray<View> views = new SparseArray<>();
    private int position;

    private ItemViewHolder(View root, int layoutId) {
        this.root = root;
        this.layoutId = layoutId;
        root.setTag(this);
    }

    /**
     * The holder of {@code convertView} when it was made from the same layout, else a holder of a
     * newly inflated {@code layoutId}; either way bound to {@code position}.
     */
    public static ItemViewHolder obtain(Activity activity, View convertView, ViewGroup parent,
            int layoutId, int position) {
        ItemViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
            holder = (ItemViewHolder) convertView.getTag();
            if (holder.layoutId != layoutId) {
                holder = null;
            }
        }
        if (holder == null) {
            View view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            holder = new ItemViewHolder(view, layoutId);
        }
        holder.position = position;
        return holder;
    }

    /** The row's view with {@code id}, or null. */
    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    public View root() {
        return root;
    }

    public int getPosition() {
        return position;
    }

    public ItemViewHolder setText(int id, CharSequence text) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ItemViewHolder setVisibility(int id, int visibility) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /** Sets a click listener on the view with {@code id} and returns that view. */
    public View setClick(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /** Stores {@code value} under {@code key} on the view with {@code id}. */
    public ItemViewHolder setTag(int id, int key, Object value) {
        View view = findView(id);
        if (view != null) {
            view.setTag(key, value);
        }
        return this;
    }

    public ItemViewHolder setImageUri(int id, Uri uri) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(uri);
        }
        return this;
    }
}
