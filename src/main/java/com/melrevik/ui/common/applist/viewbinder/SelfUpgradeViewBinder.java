/*
 * Binds the app's self-upgrade row in a recycler list. It shows the new version against the old
 * one and an optional description, then wires a download button to the shared download manager,
 * keyed by the app's URL. If a task for that URL already exists, the task drives the progress
 * views. Otherwise the row is reset to a plain update button. A close icon opens a confirm dialog
 * that either posts a close event on the default EventBus or triggers the download button. Tapping
 * the row anywhere else also triggers it.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.SelfUpgradeModel;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.update.model.IntValueHolder;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.widget.Space;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.LeftTimeView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ClickDispatcher;
import com.melrevik.util.ViewUtils2;
import com.rendador.ViewListener;

import de.greenrobot.event.EventBus;

public class SelfUpgradeViewBinder extends AppListViewBinder2<SelfUpgradeModel, SelfUpgradeViewBinder.ViewHolder> {
    /**
     * Holds only the most recent close dialog. Each close tap overwrites it, and both dialog
     * buttons dismiss whichever dialog is stored here when they are pressed.
     */
    private MarketDialog dialog;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates to newViewHolder, which also passes this binder's homeCallback and listType
        // into the holder.
        return newViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.layout_selfupgrade_item, parent, false);
        return new ViewHolder(view, homeCallback, listType);
    }

    @Override
    protected void bindModel(@NonNull final ViewHolder holder, int position, @NonNull SelfUpgradeModel model) {
        // Rows without an app are skipped entirely, leaving the recycled holder's previous content
        // in place.
        if (model == null || holder == null || model.app == null) {
            return;
        }
        final App app = model.app;
        // The position sent to download tags and the manager is shifted by three, e.g. adapter
        // position 0 is reported as 3.
        final int realPos = position + 3;
        holder.icon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        // The icon is always loaded from a fixed resource URI, not from app.icon. app.icon is used
        // only for the fly-to-downloads animation.
        holder.icon.setImageURI(UriUtil.parseUriOrNull("res://drawable/2130837887"));
        holder.title.setText(app.title);
        holder.title.requestLayout();
        holder.size.setText(app.fileLength);

        // For oldVersion "1.0" and version "1.2" this reads "版本V1.0 --> V1.2".
        holder.versionChange.setText("版本V" + model.oldVersion + " --> V" + app.version);

        String content = model.content;
        // A null or empty description hides the view. Otherwise the drawables are cleared, padding
        // set to zero and the view made visible again, since a recycled holder may have been
        // hidden by an earlier bind.
        if (TextUtils.isEmpty(content)) {
            holder.introduce.setVisibility(View.GONE);
        } else {
            holder.introduce.setText(content);
            holder.introduce.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.introduce.setCompoundDrawablePadding(AppSettings2.dip2px(AppContext.getContext(), 0f));
            holder.introduce.setVisibility(View.VISIBLE);
        }

        String packageName = app.packageName;
        // Kept on the holder so they travel with the recycled view; nothing in this method reads
        // them back.
        holder.position = position;
        holder.versionCode = app.versionCode;
        holder.packageName = packageName;

        // Every download-related view gets the same URL tag, tying them to one download. That URL
        // is also the key passed to getTask below.
        holder.downloadButton.setTag(R.id.download_item, app);
        holder.downloadButton.setTag(R.id.download_position, realPos);
        holder.downloadButton.setTag(R.id.download_url, app.url);
        holder.progress.setTag(R.id.download_url, app.url);
        holder.leftTime.setTag(R.id.download_url, app.url);
        holder.sizeDownloadCount.setTag(R.id.download_url, app.url);
        holder.downloadSpeedLayout.setTag(R.id.download_url, app.url);
        holder.downloadSize.setTag(R.id.download_url, app.url);
        holder.speed.setTag(R.id.download_url, app.url);

        holder.downloadButton.setTag(R.id.download_source, listType);
        // Whoever reads this tag gets two hooks. onViewBound reports a click stat only when the
        // result text equals the upgrade label. onAction animates the icon toward downloads, but
        // only when hosted by HomeTabActivity.
        holder.downloadButton.setTag(R.id.download_result_click, new ViewListener() {
            @Override
            public void onViewBound(View view, int action, String result) {
                if (!TextUtils.isEmpty(result)) {
                    if ("升级".equals(result)) {
                        StatisticReporter.report("main_selfupdate_click");
                    }
                }
            }

            @Override
            public void onAction() {
                if (activity instanceof HomeTabActivity) {
                    ((HomeTabActivity) activity).flyIconToDownloads(holder.icon, app.icon);
                }
            }
        });
        ViewUtils2.setHoldActivity(holder.downloadButton, R.id.hold_activty, activity);
        // Both the game-type tag and setPosition are skipped when the binder has no home callback.
        if (null != homeCallback) {
            holder.downloadButton.setTag(R.id.soft_game_type, homeCallback.listType);
        }
        // Registration happens on every bind, after all the tags above are set on the button.
        downloadManager.register(holder.downloadButton);
        if (null != homeCallback) {
            downloadManager.setPosition(realPos);
        }
        holder.itemView.setTag(app);
        holder.itemView.setTag(R.id.download_position, realPos);
        holder.itemView.setTag(R.id.download_item, app);

        // Reuse a running download's state, otherwise show the plain update button
        DownloadTask task = downloadManager.getTask(app.url);
        // An existing task rebinds its progress, status, count, speed, size and time views to this
        // holder and takes the current activity.
        if (task != null) {
            task.bindViews(holder.progress, holder.downloadButton, holder.sizeDownloadCount, holder.downloadSpeedLayout, holder.downloadSize, holder.speed, holder.leftTime);
            task.bindActivity(activity);
        } else {
            // Resets every view a previous task may have changed, since a recycled holder may
            // still show another download's progress.
            holder.downloadButton.setText(R.string.update);
            holder.downloadButton.setStyle(102);
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.progress.setVisibility(View.GONE);
            holder.sizeDownloadCount.setVisibility(View.VISIBLE);
            holder.downloadSpeedLayout.setVisibility(View.GONE);
        }


        // Reported on every bind, not just once per row.
        StatisticReporter.report("main_selfupdate_show");

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap. The left button posts the close event; the
                // right button dismisses the dialog and starts the upgrade.
                dialog = new MarketDialog(activity).setTitleRes(R.string.alert).addMessageRes(R.string.recommend_selfupgrade_close_dialog_content)
                        .setDoubleButtonsRes(R.string.recommend_selfupgrade_close_leftbtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                StatisticReporter.report("main_selfupdate_close");
                                // Posts IntValueHolder(0) to the default bus for any subscriber.
                                // The row itself is not hidden here.
                                EventBus.getDefault().post(new IntValueHolder(0));
                            }
                        }, R.string.recommend_selfupgrade_close_rightbtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Goes through the button's own click handling, so the upgrade
                                // follows the same download path as a direct tap.
                                holder.downloadButton.performClick();
                            }
                        });
                dialog.show();
            }
        });

        // Row taps are routed through ClickDispatcher and end up as a download button click.
        holder.itemView.setOnClickListener(new ClickDispatcher(new ClickDispatcher.Callback2() {
            @Override
            public void onClick(View view) {
                holder.downloadButton.performClick();
            }
        }));

    }


    /**
     * Finds all child views once at construction, so binds only set content. The callback and
     * source come from the binder at creation time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public HomeCallback callback;
        public int source;

        public Space leftSpace;
        public SimpleDraweeView icon;
        public ImageView recommendIcon;
        public TextView title;
        public DownloadCountLayout sizeDownloadCount;
        public TextView size;
        public TextView versionChange;
        public DownloadSpeedLayout downloadSpeedLayout;
        public SizeView downloadSize;
        public SpeedView speed;
        public TextView introduce;
        public DownloadProgressView progress;
        public DownloadStatusView downloadButton;
        public LeftTimeView leftTime;
        public ImageView closeButton;

        /**
         * Filled in by bindModel on each bind, not by the constructor.
         */
        public int position;
        public int versionCode;
        public String packageName;

        public ViewHolder(View itemView, HomeCallback callback, int source) {
            super(itemView);
            this.callback = callback;
            this.source = source;
            leftSpace = (Space) itemView.findViewById(R.id.left_space);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
            recommendIcon = (ImageView) itemView.findViewById(R.id.tv_recommend_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            sizeDownloadCount = (DownloadCountLayout) itemView.findViewById(R.id.rl_size_download_count);
            size = (TextView) itemView.findViewById(R.id.tv_size);
            versionChange = (TextView) itemView.findViewById(R.id.tv_version_change);
            downloadSpeedLayout = (DownloadSpeedLayout) itemView.findViewById(R.id.ll_download_size_speed);
            downloadSize = (SizeView) itemView.findViewById(R.id.tv_download_size);
            speed = (SpeedView) itemView.findViewById(R.id.tv_speed);
            introduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            progress = (DownloadProgressView) itemView.findViewById(R.id.pb_progress);
            downloadButton = (DownloadStatusView) itemView.findViewById(R.id.tv_download);
            leftTime = (LeftTimeView) itemView.findViewById(R.id.tv_left_time);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
        }

    }
}
