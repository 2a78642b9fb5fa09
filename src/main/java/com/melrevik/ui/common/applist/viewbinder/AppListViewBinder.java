/*
 * Binds one app record into a row of a recycler list. The row shows a rank number and rank change,
 * an icon, a title and labels, a download count or online time, an intro or campaign line, and
 * download widgets. inflateViewHolder creates a ViewHolder and bindItem fills it. bindItem tags
 * the download widgets with the item's url and hands them to the download manager and to any
 * existing DownloadTask; with no task, it sets fixed install, update or download text. bindItem
 * also stores the item as the row's tag, which the holder's click handler reads back to open the
 * detail screen and report click statistics.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeLayout;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.common.HomeCallback;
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
import com.melrevik.util.log.SamplingLogger;
import com.rendador.ItemClickListener;
import com.rendador.BigDataReporter;
import com.rendador.CircleImageLoader;
import com.rendador.ChannelUtil;
import com.rendador.CommentValidator;
import com.rendador.ViewListener;

/**
 * 应用列表模板.有n种使用情况
 */
public class AppListViewBinder<T extends App, AVH extends AppListViewBinder.ViewHolder> extends
        AppListViewBinder2<T, AVH> {

    /**
     * Indexed by in-page position, not rank, for rows 0 to 2 only; bindItem uses gray40 for
     * position 3 and beyond, so the three entries cover every index it reads.
     */
    private static final int[] rankColors = {R.color.color_red, R.color.color_orange,
            R.color.color_rank};

    /**
     * When true, the count line shows item.onlineTime in orange if it is non-empty, and falls back
     * to the formatted download count otherwise; when false it always shows the count in dark
     * gray.
     */
    private boolean showOnlineTime = false;

    /**
     * Notified with the in-page position when the download button reports the text "下载"; null
     * means no notification.
     */
    private ItemClickListener clickListener;

    /**
     * Added to the in-page position to form the rank only when homeCallback is non-null; for
     * example an offset of 20 and position 0 give rank 20, displayed as "21".
     */
    private int positionOffset = 0;           //单独一页需要计算重新计算position的偏移量

    /**
     * Delegates to inflateViewHolder, which returns the concrete ViewHolder type this binder
     * fills.
     */
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * Read during binding, so rows already on screen keep their current text until they are bound
     * again.
     */
    public void setShowOnlineTime(boolean showOnlineTime) {
        this.showOnlineTime = showOnlineTime;
    }

    /**
     * Inflates special_item without attaching it to the parent. The holder receives homeCallback
     * and listType, which its click handler later uses for event names and intent extras.
     */
    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.special_item, parent, false);
        return new ViewHolder(view, homeCallback, listType);
    }


    @Override
    protected void bindItem(@NonNull AVH holder, int position, @NonNull T item) {
        // Guards against nulls despite the annotations, so a missing item leaves the recycled row
        // showing its previous content.
        if (item == null || holder == null) {
            return;
        }

        // Exposure is logged only for items that carry extraInfo.
        if (!TextUtils.isEmpty(item.extraInfo)) {
            logger.reportExposureForOwner(item.extraInfo, this);
        }
        // The reporter gets the 1-based in-page position, not the offset rank.
        if (statReporter != null) {
            statReporter.report(item, listType, position + 1);
        }
        // Without homeCallback the rank equals the in-page position and no rank views are touched.
        int rank = position;
        if (homeCallback != null) {
            rank = position + positionOffset;
            // Sampling logging happens only for the "type_recommend" list type.
            if ("type_recommend".equals(homeCallback.listType)) {
                SamplingLogger.getInstance()
                        .log(item.sid, item.sourceFrom, item.packageName, listType);
            }
            if (homeCallback.showRank) {
                setRankChange(holder.rankChangeView, item.deltaRank);
            }
            if (homeCallback.showRankNumber) {
                // For example, position 2 with offset 10 displays "13".
                holder.rankView.setText(String.valueOf(rank + 1));
                holder.rankView.setVisibility(View.VISIBLE);
                holder.leftSpace.setVisibility(View.GONE);
                // The colour depends on position, not rank, so on an offset page position 1 with
                // offset 20 shows "22" in the second colour. The "az_bsph" list type is gray for
                // every row.
                if ("az_bsph".equals(homeCallback.listType) || position >= 3) {
                    holder.rankView
                            .setTextColor(ContextCompat
                                    .getColor(AppContext.getContext(), R.color.gray40));
                } else {
                    holder.rankView.setTextColor(ContextCompat
                            .getColor(AppContext.getContext(), rankColors[position]));
                }
            }
        }
        // Loads the icon as a circle, passing the gif logo along with the static icon.
        CircleImageLoader.loadCircleImage(activity, holder.iconView, item.icon,
                item.gifLogo);

        // recomIco selects the corner badge; see setLabelImage for the codes.
        setLabelImage(item.recomIco, holder.recommendIconView);
        holder.titleView.setText(item.title);

        if (!TextUtils.isEmpty(item.sLabel)) {
            holder.labelView.setText(item.sLabel);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // The gift label appears only when giftTotal is positive; zero or negative hides it.
        if (item.giftTotal > 0) {
            holder.giftLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.giftLabelView.setVisibility(View.GONE);
        }

        // Asks the title to re-measure after the label views next to it may have changed
        // visibility.
        holder.titleView.requestLayout();
        holder.sizeText.setText(item.fileLength);

        // Both branches set the colour as well as the text, because a recycled row may carry the
        // other branch's colour.
        if (!showOnlineTime) {
            holder.downloadCountView.setText(ChannelUtil
                    .formatDownloadCount(item.totalDowns, item.type_id));
            holder.downloadCountView.setTextColor(ContextCompat
                    .getColor(AppContext.getContext(), R.color.color_dark_gray));
        } else {
            if (!TextUtils.isEmpty(item.onlineTime)) {
                holder.downloadCountView.setText(item.onlineTime);
            } else {
                holder.downloadCountView.setText(ChannelUtil
                        .formatDownloadCount(item.totalDowns, item.type_id));
            }
            holder.downloadCountView.setTextColor(ContextCompat
                    .getColor(AppContext.getContext(), R.color.orange));
        }

        // Clamps mark to "10.0" in the item itself when it parses above 10, so later users of the
        // same item see the clamped value. A null or non-numeric mark throws, is caught and
        // printed, and stays unchanged.
        try {
            double mark = Double.parseDouble(item.mark);
            if (mark > 10) {
                item.mark = "10.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Campaign text takes priority over oneword, but only when actType is exactly 1; it is
        // drawn in red with the event icon on the left and 5dp padding.
        if (!TextUtils.isEmpty(item.actTitle) && item.actType == 1) {//显示运营活动
            holder.introduceView.setText(item.actTitle);
            holder.introduceView.setTextColor(ContextCompat
                    .getColor(AppContext.getContext(), R.color.color_red));

            holder.introduceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                            .getDrawable(AppContext.getContext(), R.drawable.event_icon),
                    null, null, null);
            holder.introduceView.setCompoundDrawablePadding(
                    AppSettings2.dipToPx(AppContext.getContext(), 5.0F));
            holder.introduceView.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(item.oneword)) {
            // With no campaign and no oneword, the intro line is hidden entirely.
            holder.introduceView.setVisibility(View.GONE);
        } else {
            holder.introduceView.setText(item.oneword);

            // A seoKeyColor of 0 gives gray; any other value gives red.
            if (item.seoKeyColor == 0) {
                holder.introduceView
                        .setTextColor(ContextCompat
                                .getColor(AppContext.getContext(), R.color.gray40));
            } else {
                holder.introduceView.setTextColor(ContextCompat
                        .getColor(AppContext.getContext(), R.color.color_red));
            }

            // Clears the event icon and padding the campaign branch may have left on this recycled
            // view.
            holder.introduceView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            holder.introduceView.setCompoundDrawablePadding(AppSettings2.dipToPx(AppContext
                    .getContext(), 0.0F));
            holder.introduceView.setVisibility(View.VISIBLE);
        }
        final String packageName = item.packageName;

        // The click handler reads these holder fields: position for the intent and the tracker,
        // absolutePosition for event-name suffixes.
        holder.position = position;
        holder.absolutePosition = rank;
        holder.versionCode = item.versionCode;
        holder.packageName = packageName;

        // The button carries the item, rank, url and source, and every progress-related widget
        // carries the same url under download_url.
        holder.downloadButton.setTag(R.id.download_item, item);
        holder.downloadButton.setTag(R.id.download_position, rank);
        holder.downloadButton.setTag(R.id.download_url, item.url);
        holder.progressView.setTag(R.id.download_url, item.url);
        holder.leftTimeView.setTag(R.id.download_url, item.url);

        holder.downloadCountLayout.setTag(R.id.download_url, item.url);
        holder.downloadSpeedLayout.setTag(R.id.download_url, item.url);
        holder.downloadSizeView.setTag(R.id.download_url, item.url);
        holder.speedView.setTag(R.id.download_url, item.url);
        holder.downloadButton.setTag(R.id.download_source, listType);
        // Replaces any listener left from a previous bind. The anonymous class captures this
        // bind's position and item.
        holder.downloadButton.setTag(R.id.download_result_click, new ViewListener() {
            @Override
            public void onViewBound(View view, int result, String buttonText) {
                // An empty button text produces no statistics and no click notification.
                if (TextUtils.isEmpty(buttonText)) {
                    return;
                }
                // Only the exact text "下载" triggers the reports and clickListener; any other text
                // does nothing here.
                if ("下载".equals(buttonText)) {
                    if (homeCallback != null
                            && !TextUtils.isEmpty(homeCallback.downloadEventPrefix)) {
                        // result is shifted to 1-based; for example prefix "dl_" and result 2
                        // report "dl_3".
                        StatisticReporter.report(homeCallback.downloadEventPrefix + (result + 1));
                    }
                    if (homeCallback != null
                            && !TextUtils.isEmpty(homeCallback.extraDownloadEventPrefix)) {
                        StatisticReporter.report(homeCallback.extraDownloadEventPrefix + (result + 1));
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            }

            @Override
            public void onAction() {
                // The fly-to-downloads animation runs only when the hosting activity is a
                // HomeTabActivity.
                if (activity instanceof HomeTabActivity) {
                    ((HomeTabActivity) activity).flyIconToDownloads(holder.iconView, item.icon);
                }
            }
        });

        // Attaches the current activity to the button under hold_activty.
        ViewUtils2.bindHoldActivity(holder.downloadButton, R.id.hold_activty, activity);
        if (homeCallback != null) {
            holder.downloadButton.setTag(R.id.soft_game_type, homeCallback.listType);
        }
        // Registered after all tags above are set, including soft_game_type when homeCallback
        // exists.
        downloadManager.registerButton(holder.downloadButton);

        if (homeCallback != null) {
            // Sets one position on the shared manager; each later bind with homeCallback
            // overwrites it with that row's rank.
            downloadManager.setPosition(rank);
        }
        // The untagged item is what the holder's click handler reads back as the App for the
        // detail intent.
        holder.itemView.setTag(item);
        holder.itemView.setTag(R.id.download_position, rank);
        holder.itemView.setTag(R.id.download_item, item);
        // Hidden by default; only an installed app with a mismatching certificate makes it visible
        // below.
        holder.signatureView.setVisibility(View.GONE);
        // With an existing task for this url, the task drives all download widgets and the static
        // state below is skipped.
        final DownloadTask task = downloadManager.getTask(item.url);
        if (task != null) {
            task.bindViews(holder.progressView, holder.downloadButton,
                    holder.downloadCountLayout, holder.downloadSpeedLayout,
                    holder.downloadSizeView, holder.speedView, holder.leftTimeView);
            task.bindActivity(activity);
        } else {
            // The signature is accepted when the item has no certMd5, no installed record exists,
            // or the installed signatures contain certMd5. Only a known installed app lacking that
            // certificate shows the warning.
            if (dataCenter.getPackageStatus().isInstalled(item.packageName)) {
                holder.downloadButton.setText(R.string.update);

                InstalledApp installedApp = dataCenter.getInstalledApp(item.packageName);

                boolean isSignatureAllowed = TextUtils.isEmpty(item.certMd5)
                        || installedApp == null
                        || installedApp.signatures.contains(item.certMd5);
                if (isSignatureAllowed) {
                    holder.signatureView.setVisibility(View.GONE);
                } else {
                    holder.signatureView.setVisibility(View.VISIBLE);
                }
            } else if (dataCenter.getPackageStatus().isDownloading(item.packageName)) {
                // Package status says downloading, yet no task exists for this url, so only the
                // button text changes and the signature stays hidden from above.
                holder.downloadButton.setText(R.string.download_start);
            } else {
                holder.downloadButton.setText(R.string.appstore_download);
                holder.signatureView.setVisibility(View.GONE);
            }
            // Resets widgets a task may have changed on a recycled row: style 101, enabled, no
            // icon, progress hidden, count shown and speed hidden.
            holder.downloadButton.setStyle(101);
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.progressView.setVisibility(View.GONE);
            holder.downloadCountLayout.setVisibility(View.VISIBLE);
            holder.downloadSpeedLayout.setVisibility(View.GONE);
        }

        // The layout may be absent, so null skips this block. Page 1 is restored on every bind
        // before the status is applied.
        if (holder.guessYouLikeLayout != null) {
            holder.guessYouLikeLayout.setPage(1);
            // Status 1 makes the layout visible, calls hide, then sets it GONE. Status 2 shows
            // loading, 3 shows with animation, 4 without, 5 shows an error, and any other value
            // hides it.
            switch (item.guessYouLikeStatus) {
                case 1:
                    holder.guessYouLikeLayout.setVisibility(View.VISIBLE);
                    holder.guessYouLikeLayout.hide();
                    holder.guessYouLikeLayout.setVisibility(View.GONE);
                    break;

                case 2:
                    holder.guessYouLikeLayout.setVisibility(View.VISIBLE);
                    holder.guessYouLikeLayout.showLoading();
                    break;

                case 3:
                    holder.guessYouLikeLayout.setVisibility(View.VISIBLE);
                    holder.guessYouLikeLayout.showWithAnimation(item, this, activity);
                    break;

                case 4:
                    holder.guessYouLikeLayout.setVisibility(View.VISIBLE);
                    holder.guessYouLikeLayout.showWithoutAnimation(item, this, activity);
                    break;

                case 5:
                    holder.guessYouLikeLayout.setVisibility(View.VISIBLE);
                    holder.guessYouLikeLayout.showLoadError(item);
                    break;

                default:
                    holder.guessYouLikeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when CommentValidator.isHidden(imageView) is true, leaving the view as it was.
     * Codes 1, 2, 4, 5 and 6 show a badge; 3 and any other value hide the view.
     */
    public static void setLabelImage(int recomIco, ImageView imageView) {
        if (CommentValidator.isHidden(imageView)) {
            return;
        }

        switch (recomIco) {
            case 1:
                imageView.setImageResource(R.drawable.list_label_xp);
                imageView.setVisibility(View.VISIBLE);
                break;

            case 2:
                imageView.setImageResource(R.drawable.list_label_sf);
                imageView.setVisibility(View.VISIBLE);
                break;

            case 4:
                imageView.setImageResource(R.drawable.list_label_jp);
                imageView.setVisibility(View.VISIBLE);
                break;

            case 5:
                imageView.setImageResource(R.drawable.list_label_rm);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 6:
                imageView.setImageResource(R.drawable.list_label_rs);
                imageView.setVisibility(View.VISIBLE);
                break;
            default:
                imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "N名" from the absolute change, for example -3 gives "3名" with the down arrow and
     * colour, and 5 gives "5名" with the up arrow. A null view is ignored.
     */
    private void setRankChange(TextView rankChangeView, int rankChange) {
        if (rankChangeView == null) {
            return;
        }

        String rankString = Math.abs(rankChange) + "名";

        // 9999 is a marker for a newly listed entry: it shows "new" in the up colour with no
        // drawable.
        if (rankChange == 9999) {
            rankString = "new";
            rankChangeView.setCompoundDrawables(null, null, null, null);
            rankChangeView.setTextColor(ContextCompat
                    .getColor(AppContext.getContext(), R.color.ranking_up_color));
        } else if (rankChange == 0) {
            // A change of 0 sets the equal drawable but empties the text, so the check below hides
            // the whole view and keeps the previous text colour.
            rankString = "";
            rankChangeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                            .getDrawable(AppContext.getContext(), R.drawable.rank_equal),
                    null, null, null);
        } else if (rankChange > 0) {
            rankChangeView.setTextColor(ContextCompat
                    .getColor(AppContext.getContext(), R.color.ranking_up_color));
            rankChangeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                            .getDrawable(AppContext.getContext(), R.drawable.rank_arrow_up), null,
                    null, null);
        } else {
            rankChangeView.setTextColor(ContextCompat
                    .getColor(AppContext.getContext(), R.color.ranking_down_color));
            rankChangeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat
                            .getDrawable(AppContext.getContext(), R.drawable.rank_arrow_down),
                    null, null, null);
        }

        // Only the zero case reaches an empty string, so every other change is shown.
        if (TextUtils.isEmpty(rankString)) {
            rankChangeView.setVisibility(View.GONE);
        } else {
            rankChangeView.setText(rankString);
            rankChangeView.setVisibility(View.VISIBLE);
        }
    }

    //设置按钮点击监听器
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Takes effect only in rows bound while homeCallback is non-null; otherwise the rank stays the
     * plain position.
     */
    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
    }


    /**
     * Looks up every row view once, and guessYouLikeLayout may be null when the layout lacks it.
     * The click listener reads the position fields bindItem writes, so a click reflects the most
     * recent bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public int position;           //当前应用在本页中的位置
        public int absolutePosition;   //当前应用在整个应用列表中的位置
        public int versionCode;
        public String packageName;

        /**
         * Supplies the click event prefixes, the detail event names and listType for the intent;
         * null skips all of them.
         */
        public HomeCallback itemListener;
        /**
         * Receives the binder's listType, which is sent as "from_where" and passed to the tracker.
         */
        public int fromWhere;
        /**
         * Exists only when itemListener is present and enabled, so clicks otherwise skip the
         * immediate report.
         */
        private BigDataReporter tracker;
        /*region 注册成员变量*/
        public Space leftSpace;          //左侧空白,以保证图标和排行数字居中
        public TextView rankView;         //应用当前排名
        public TextView rankChangeView;   //排名变化
        public ImageView iconView;
        //精品标签，限时免费等标签
        public ImageView recommendIconView;
        public TextView titleView;
        public TextView labelView;
        //有礼包时，显示gift_label
        public TextView giftLabelView;
        public TextView signatureView;      //包名下面的签名
        public DownloadCountLayout downloadCountLayout;
        public TextView sizeText;
        public TextView downloadCountView;
        public DownloadSpeedLayout downloadSpeedLayout;
        public SizeView downloadSizeView;
        public SpeedView speedView;
        public TextView introduceView;                  //应用简介
        public DownloadProgressView progressView;       //下载进度条
        public DownloadStatusView downloadButton;
        public LeftTimeView leftTimeView;
        public GuessYouLikeLayout guessYouLikeLayout;

        /*endregion*/

        public ViewHolder(View itemView, HomeCallback itemListener, final int fromWhere) {
            super(itemView);
            this.itemListener = itemListener;
            this.fromWhere = fromWhere;
            leftSpace = (Space) itemView.findViewById(R.id.left_space);
            rankView = (TextView) itemView.findViewById(R.id.tv_app_rank);
            rankChangeView = (TextView) itemView.findViewById(R.id.tv_rank_change);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            recommendIconView = (ImageView) itemView.findViewById(R.id.tv_recommend_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            giftLabelView = (TextView) itemView.findViewById(R.id.tv_gift_label);
            signatureView = (TextView) itemView.findViewById(R.id.tv_signature);
            downloadCountLayout = (DownloadCountLayout) itemView
                    .findViewById(R.id.rl_size_download_count);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            downloadCountView = (TextView) itemView.findViewById(R.id.tv_download_count);
            downloadSpeedLayout = (DownloadSpeedLayout) itemView
                    .findViewById(R.id.ll_download_size_speed);
            downloadSizeView = (SizeView) itemView.findViewById(R.id.tv_download_size);
            speedView = (SpeedView) itemView.findViewById(R.id.tv_speed);
            introduceView = (TextView) itemView.findViewById(R.id.tv_introduce);
            progressView = (DownloadProgressView) itemView.findViewById(R.id.pb_progress);
            downloadButton = (DownloadStatusView) itemView.findViewById(R.id.tv_download);
            leftTimeView = (LeftTimeView) itemView.findViewById(R.id.tv_left_time);
            guessYouLikeLayout = (GuessYouLikeLayout) itemView.findViewById(R.id.fl_guess_you_like);

            // Decided once at construction, so later changes to enabled do not affect this holder.
            if (this.itemListener != null && this.itemListener.enabled) {
                tracker = new BigDataReporter();
            }
            // Each click reports statistics first, then builds and starts the detail intent.
            itemView.setOnClickListener(new ClickDispatcher(new ClickDispatcher.Callback2() {
                @Override
                public void onClick(View clickedView) {
                    // The suffix uses the offset rank, 1-based; for example absolutePosition 4
                    // with prefix "c_" reports "c_5".
                    if (ViewHolder.this.itemListener != null && !TextUtils
                            .isEmpty(ViewHolder.this.itemListener.clickEventPrefix)) {
                        StatisticReporter.report(
                                ViewHolder.this.itemListener.clickEventPrefix + (absolutePosition + 1));
                    }
                    if (ViewHolder.this.itemListener != null && !TextUtils
                            .isEmpty(ViewHolder.this.itemListener.extraClickEventPrefix)) {
                        StatisticReporter.report(
                                ViewHolder.this.itemListener.extraClickEventPrefix + (absolutePosition + 1));
                    }
                    Intent intent = new Intent(AppContext.getContext(), DetailActivity.class);
                    //切勿将type 传为null
                    if (ViewHolder.this.itemListener != null) {
                        intent.putExtra("type", ViewHolder.this.itemListener.listType);
                    }
                    // "position" is the in-page position, not the offset rank.
                    intent.putExtra("position", position);
                    if (ViewHolder.this.itemListener != null && !TextUtils
                            .isEmpty(ViewHolder.this.itemListener.clickToEvent)) {
                        intent.putExtra("clicktoevent", ViewHolder.this.itemListener.clickToEvent
                                + (absolutePosition + 1));
                    }
                    if (ViewHolder.this.itemListener != null && !TextUtils
                            .isEmpty(ViewHolder.this.itemListener.midClickToDetailEvent)) {
                        intent.putExtra("mid_clicktodetail_event",
                                ViewHolder.this.itemListener.midClickToDetailEvent + (absolutePosition +
                                        1));
                    }
                    // Reads the untagged item bindItem stored; without an App tag the intent has
                    // no App extra and the tracker is not called.
                    Object object = itemView.getTag();
                    if (object instanceof App) {
                        final String tag = App.class.getSimpleName();
                        final App item = (App) object;
                        intent.putExtra(tag, item);

                        if (tracker != null) {
                            // The tracker gets the 1-based in-page position along with fromWhere.
                            tracker.reportImmediate(item, ViewHolder.this.fromWhere, position + 1);
                        }
                    }
                    intent.putExtra("from_where", ViewHolder.this.fromWhere);
                    // Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
                    // Android, so that path adds the flag and uses the application context.
                    Context context = itemView.getContext();
                    if (context instanceof Activity) {
                        context.startActivity(intent);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                }
            }));
        }
    }


}
