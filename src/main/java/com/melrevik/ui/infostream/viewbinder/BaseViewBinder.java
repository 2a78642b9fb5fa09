package com.melrevik.ui.infostream.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melrevik.ui.infostream.fragment.InfoStreamConfig;
import com.melrevik.ui.widget.multitype.ItemBinder;

/**
 * Binder of an info stream row; knows the host activity and the stream's settings.
 *
 * @param <T>  the item class
 * @param <VH> the row's holder class
 */
public abstract class BaseViewBinder<T, VH extends RecyclerView.ViewHolder>
        extends ItemBinder<T, RecyclerView.ViewHolder, VH> {
    protected Activity activity;
    /** The host activity, for starting pages and reading resources. */
    protected Context context;
    protected InfoStreamConfig config;

    public BaseViewBinder setActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
        return this;
    }

    public BaseViewBinder setConfig(InfoStreamConfig config) {
        this.config = config;
        return this;
    }
}
