package com.melrevik.ui.infostream.viewbinder.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.infostream.fragment.InfoStreamListFragment;
import com.melrevik.ui.infostream.model.AdModel;
import com.melrevik.ui.infostream.viewbinder.BaseViewBinder;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.util.ViewUtils2;
import com.rendador.DetailIntentMapper;
import com.rendador.NavigationResult;
import com.rendador.WebIntentMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app store's own ad in the news stream: its title above one wide picture, with an "ad" mark
 * and its source line. The other own-ad binders extend it for their layouts. Showing an ad
 * reports its 1-based position through the refresh callback; a tap opens the ad's deep link when
 * its app is installed, else the promoted app's detail page or the ad's web page.
 */
public class InfoAdBigPicItemViewBinder extends BaseViewBinder<AdModel, InfoAdBigPicItemViewBinder.ViewHolder> {

    /** Title above one wide picture. */
    protected static final int STYLE_BIG_PIC = 0;
    /** The picture only. */
    protected static final int STYLE_ONLY_PIC = 1;
    /** Title above three pictures. */
    protected static final int STYLE_THREE_PIC = 2;
    /** One small picture right of the title. */
    protected static final int STYLE_RIGHT_PIC = 3;
    /** App icon, title and description with a download button. */
    protected static final int STYLE_DOWNLOAD = 4;
    /** Title, wide picture, then the app's icon, name and download button. */
    protected static final int STYLE_BIG_DOWNLOAD = 5;

    private final int style;
    private InfoStreamListFragment.RefreshCallback refreshCallback;

    public InfoAdBigPicItemViewBinder() {
        this(STYLE_BIG_PIC);
    }

    protected InfoAdBigPicItemViewBinder(int style) {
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
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull final AdModel item) {
        holder.title.setText(item.adTitle);
        holder.desc.setText(TextUtils.isEmpty(item.dlContent) ? item.adContent : item.dlContent);
        List<String> images = splitImages(item.adImage);
        for (int i = 0; i < holder.images.size(); i++) {
            holder.images.get(i).setImageURI(i < images.size() ? UriUtil.parseUriOrNull(images.get(i)) : null);
        }
        if (holder.logo != null) {
            String logo = !TextUtils.isEmpty(item.logo) ? item.logo
                    : item.softInfo != null ? item.softInfo.icon : null;
            holder.logo.setImageURI(UriUtil.parseUriOrNull(logo));
        }
        if (holder.downloadButton != null) {
            bindDownload(holder.downloadButton, item);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd(item);
            }
        });
        if (refreshCallback != null) {
            refreshCallback.onRefreshComplete(position + 1);
        }
    }

    private void bindDownload(DownloadStatusView button, AdModel item) {
        App app = item.softInfo;
        if (app == null || activity == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setTag(R.id.download_item, app);
        button.setTag(R.id.download_url, app.url);
        button.setTag(R.id.download_source, item.downPage);
        ViewUtils2.bindHoldActivity(button, R.id.hold_activty, activity);
        DownloadManager2 manager = DownloadManager2.getInstance(activity.getApplicationContext());
        manager.bindButton(button);
        DownloadTask task = manager.getTask(app.url);
        if (task != null) {
            task.bindViews(button);
            task.bindActivity(activity);
        } else if (DataCenter.getInstance(AppContext.getContext()).isInstalled(app.packageName)) {
            button.setText(R.string.download_start);
        } else {
            button.setText(R.string.appstore_download);
        }
    }

    private void openAd(AdModel item) {
        Activity host = activity;
        if (host == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.directLinker) && !TextUtils.isEmpty(item.linkerPackage)
                && DataCenter.getInstance(AppContext.getContext()).isInstalled(item.linkerPackage)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.directLinker));
                intent.setPackage(item.linkerPackage);
                host.startActivity(intent);
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        NavigationResult result = item.softInfo != null && TextUtils.isEmpty(item.url)
                ? new DetailIntentMapper().buildDetailIntent(item)
                : new WebIntentMapper().buildWebIntent(item);
        if (result != null && result.getIntent() != null) {
            host.startActivity(result.getIntent());
        }
    }

    /** The ad's picture addresses; several are separated by commas. */
    private static List<String> splitImages(String images) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(images)) {
            for (String url : images.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Views of an ad row, built for one style. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final List<SimpleDraweeView> images = new ArrayList<>();
        SimpleDraweeView logo;
        DownloadStatusView downloadButton;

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
            desc = new TextView(context);
            desc.setTextColor(Color.parseColor("#999999"));
            desc.setTextSize(12);
            desc.setSingleLine(true);
            desc.setEllipsize(TextUtils.TruncateAt.END);

            if (style == STYLE_RIGHT_PIC || style == STYLE_DOWNLOAD) {
                LinearLayout line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setGravity(Gravity.CENTER_VERTICAL);
                if (style == STYLE_DOWNLOAD) {
                    logo = new SimpleDraweeView(context);
                    line.addView(logo, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
                }
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(style == STYLE_DOWNLOAD ? dp(context, 10) : 0, 0, dp(context, 10), 0);
                texts.addView(title);
                texts.addView(adLine(context, desc));
                line.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                if (style == STYLE_DOWNLOAD) {
                    downloadButton = new DownloadStatusView(context);
                    line.addView(downloadButton, new LinearLayout.LayoutParams(dp(context, 64), dp(context, 28)));
                } else {
                    SimpleDraweeView image = new SimpleDraweeView(context);
                    line.addView(image, new LinearLayout.LayoutParams(dp(context, 113), dp(context, 74)));
                    images.add(image);
                }
                root.addView(line);
                return;
            }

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
            if (style == STYLE_BIG_DOWNLOAD) {
                LinearLayout bar = new LinearLayout(context);
                bar.setOrientation(LinearLayout.HORIZONTAL);
                bar.setGravity(Gravity.CENTER_VERTICAL);
                bar.setPadding(0, dp(context, 8), 0, 0);
                logo = new SimpleDraweeView(context);
                bar.addView(logo, new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)));
                desc.setPadding(dp(context, 8), 0, dp(context, 8), 0);
                bar.addView(desc, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                downloadButton = new DownloadStatusView(context);
                bar.addView(downloadButton, new LinearLayout.LayoutParams(dp(context, 64), dp(context, 28)));
                root.addView(bar);
            } else {
                root.addView(adLine(context, desc));
            }
        }

        /** The source line: an "ad" mark, then {@code text}. */
        private static View adLine(Context context, TextView text) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setPadding(0, dp(context, 6), 0, 0);
            TextView mark = new TextView(context);
            mark.setText("广告");
            mark.setTextColor(Color.parseColor("#1e9cf0"));
            mark.setTextSize(10);
            mark.setPadding(0, 0, dp(context, 6), 0);
            line.addView(mark);
            line.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return line;
        }
    }
}
