package com.melrevik.ui.infostream.viewbinder.ad.gdt;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.ui.infostream.fragment.InfoStreamListFragment;
import com.melrevik.ui.infostream.model.AdModel;
import com.melrevik.ui.infostream.model.GDTAdModel;
import com.melrevik.ui.infostream.viewbinder.BaseViewBinder;
import com.rendador.NavigationResult;
import com.rendador.WebIntentMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A GDT ad slot in the news stream with its title above one wide picture; the other GDT binders
 * extend it for their layouts. The slot shows the title, pictures and address configured for it
 * by the app store's server. Showing it reports its 1-based position through the refresh
 * callback.
 */
public class GDTAdBigPicItemViewBinder extends BaseViewBinder<GDTAdModel, GDTAdBigPicItemViewBinder.ViewHolder> {

    /** Title above one wide picture. */
    protected static final int STYLE_BIG_PIC = 0;
    /** The picture only. */
    protected static final int STYLE_ONLY_PIC = 1;
    /** Title above three pictures. */
    protected static final int STYLE_THREE_PIC = 2;

    private final int style;
    private InfoStreamListFragment.RefreshCallback refreshCallback;

    public GDTAdBigPicItemViewBinder() {
        this(STYLE_BIG_PIC);
    }

    protected GDTAdBigPicItemViewBinder(int style) {
        this.style = style;
    }

    /** Told the 1-based position of every ad shown. */
    public void setRefreshCallback(InfoStreamListFragment.RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(parent.getContext(), style);
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull GDTAdModel item) {
        final AdModel slot = item.mOriginAdModel;
        holder.title.setText(slot != null ? slot.adTitle : null);
        List<String> images = new ArrayList<>();
        if (slot != null && !TextUtils.isEmpty(slot.adImage)) {
            for (String url : slot.adImage.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    images.add(url.trim());
                }
            }
        }
        for (int i = 0; i < holder.images.size(); i++) {
            holder.images.get(i).setImageURI(i < images.size() ? UriUtil.parseUriOrNull(images.get(i)) : null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || slot == null || TextUtils.isEmpty(slot.url)) {
                    return;
                }
                NavigationResult result = new WebIntentMapper().buildWebIntent(slot);
                if (result != null && result.getIntent() != null) {
                    activity.startActivity(result.getIntent());
                }
            }
        });
        if (refreshCallback != null) {
            refreshCallback.onRefreshComplete(position + 1);
        }
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Views of a GDT ad row, built for one style. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final List<SimpleDraweeView> images = new ArrayList<>();

        ViewHolder(Context context, int style) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 12), padding, dp(context, 12));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#222222"));
            title.setTextSize(17);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            if (style != STYLE_ONLY_PIC) {
                root.addView(title);
            }
            if (style == STYLE_THREE_PIC) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, dp(context, 8), 0, 0);
                for (int i = 0; i < 3; i++) {
                    SimpleDraweeView image = new SimpleDraweeView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(context, 74), 1f);
                    if (i > 0) {
                        params.leftMargin = dp(context, 3);
                    }
                    row.addView(image, params);
                    images.add(image);
                }
                root.addView(row);
            } else {
                SimpleDraweeView image = new SimpleDraweeView(context);
                image.setAspectRatio(style == STYLE_ONLY_PIC ? 32f / 9f : 16f / 9f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = style == STYLE_ONLY_PIC ? 0 : dp(context, 8);
                root.addView(image, params);
                images.add(image);
            }
            TextView mark = new TextView(context);
            mark.setText("广告");
            mark.setTextColor(Color.parseColor("#999999"));
            mark.setTextSize(10);
            mark.setPadding(0, dp(context, 6), 0, 0);
            root.addView(mark);
        }
    }
}
