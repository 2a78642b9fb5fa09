package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.ui.common.applist.AppListBinder;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;
import com.melrevik.ui.detail.DetailActivity;

/**
 * An app row of the app-use task list: the app with its download button; a tap opens its detail
 * page unless the screen holds clicks back.
 */
public class AppItemHolder {
    public final AppListViewHolder viewHolder;
    private final AppListBinder binder;
    private ClickInterceptor clickInterceptor;

    AppItemHolder(LayoutInflater inflater, ViewGroup parent) {
        viewHolder = new AppListViewHolder(inflater.inflate(R.layout.special_item, parent, false));
        final Context context = parent.getContext();
        binder = context instanceof Activity ? new AppListBinder((Activity) context) : null;
        if (binder != null) {
            binder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickInterceptor != null && clickInterceptor.isIntercepting()) {
                        return;
                    }
                    Object app = v.getTag(R.id.download_item);
                    if (app instanceof App) {
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra(App.class.getSimpleName(), (App) app);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    /**
     * Items that are not apps leave the row as it is.
     */
    void bind(int position, Object item) {
        if (binder != null && item instanceof App) {
            binder.bind(viewHolder, (App) item, position, position, null);
        }
    }
}
