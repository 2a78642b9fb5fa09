package com.melrevik.ui.infostream.viewbinder.ad.kuyu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrevik.ui.base.activity.WebViewActivity;
import com.melrevik.ui.infostream.fragment.InfoStreamListFragment;
import com.melrevik.ui.infostream.model.KuyuAdModel;
import com.melrevik.ui.infostream.viewbinder.BaseViewBinder;

/**
 * A Kuyu ad in the news stream: its title and description beside one picture. A tap opens the
 * ad's page. Showing it reports its 1-based position through the refresh callback.
 */
public class KuyuAdRightPicItemViewBinder extends BaseViewBinder<KuyuAdModel, KuyuAdRightPicItemViewBinder.ViewHolder> {

    private InfoStreamListFragment.RefreshCallback refreshCallback;

    /** Told the 1-based position of every ad shown. */
    public void setRefreshCallback(InfoStreamListFragment.RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(parent.getContext());
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull KuyuAdModel item) {
        JsonObject ad = item.mEntity;
        holder.title.setText(text(ad, "title"));
        holder.desc.setText(text(ad, "desc"));
        holder.image.setImageURI(UriUtil.parseUriOrNull(text(ad, "img")));
        final String url = text(ad, "url");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
        if (refreshCallback != null) {
            refreshCallback.onRefreshComplete(position + 1);
        }
    }

    /** The ad's text value of {@code key}, or null. */
    private static String text(JsonObject ad, String key) {
        if (ad == null) {
            return null;
        }
        JsonElement element = ad.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Views of a Kuyu ad row. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final SimpleDraweeView image;

        ViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 12), padding, dp(context, 12));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(0, 0, dp(context, 10), 0);
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#222222"));
            title.setTextSize(17);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(title);
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setPadding(0, dp(context, 6), 0, 0);
            TextView mark = new TextView(context);
            mark.setText("广告");
            mark.setTextColor(Color.parseColor("#1e9cf0"));
            mark.setTextSize(10);
            mark.setPadding(0, 0, dp(context, 6), 0);
            line.addView(mark);
            desc = new TextView(context);
            desc.setTextColor(Color.parseColor("#999999"));
            desc.setTextSize(12);
            desc.setSingleLine(true);
            desc.setEllipsize(TextUtils.TruncateAt.END);
            line.addView(desc);
            texts.addView(line);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            image = new SimpleDraweeView(context);
            root.addView(image, new LinearLayout.LayoutParams(dp(context, 113), dp(context, 74)));
        }
    }
}
