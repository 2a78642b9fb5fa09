/*
 * Renders one home-list row for a FirstGame model: a pair of header titles, a strip of up to four
 * small images on the first row only, and four app slots, each with an icon, a title, a download
 * count and a download button. bindViewHolder runs the base binding and then the three private
 * binders in turn, and category, set through setCategory, picks which title pair is shown. Each
 * slot's button is registered with downloadManager. When a task for the app URL already exists,
 * the button is handed to that task to display progress. Slot clicks go through the shared
 * itemClickListener, which reads back the App and slot number stored as view tags during binding.
 */
package com.melrevik.ui.home.common;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.FirstGame;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView2;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.CircleImageLoader;
import com.rendador.DownloadCountFormatter;
import com.rendador.ViewListener;

import java.util.List;

/**
 * 单机精选、新游尝鲜
 */
public class FirstGameViewBinder extends AppListViewBinder<FirstGame, FirstGameViewBinder.ViewHolder> {

    /**
     * Selects the title pair in bindTitles: only 0 gives the first pair, and any other value gives
     * the second. It is read at bind time, so set it before rows are bound.
     */
    private int category; //0单机，1新游

    /**
     * Both creation paths delegate to inflateViewHolder2, so either one yields this binder's
     * ViewHolder with the same layout.
     */
    @NonNull
    @Override
    protected AppListViewBinder.ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder2(inflater, parent);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder2(inflater, parent);
    }

    @NonNull
    protected ViewHolder inflateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_first_game_hot2, parent, false);
        // homeCallback and listType are inherited binder fields handed on to the holder's base
        // constructor.
        return new ViewHolder(view, homeCallback, listType);
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder vh, int position, @NonNull FirstGame model) {
        // Base binding runs first, then the row-specific parts.
        super.bindViewHolder(vh, position, model);

        bindSmallImages(model, vh, position);

        bindTitles(vh, position);

        bindGames(vh, model);
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public FirstGameViewBinder setCategory(int category) {
        this.category = category;
        return this;
    }

    private void bindTitles(ViewHolder vh, int position) {
        if (vh == null) return;
        // The choice is made again on every bind, so changing category takes effect on the next
        // bind of a row.
        boolean isSingleGame = (category == 0);
        String firstTitle = isSingleGame ? "热门单机" : "热门新游";
        String secondTitle = isSingleGame ? "单机精选" : "新游尝鲜";
        vh.firstTitle.setText(firstTitle);
        vh.secondTitle.setText(secondTitle);
    }

    /**
     * 仅第一项显示小图，最多4张
     */
    private void bindSmallImages(App first, ViewHolder vh, int position) {
        if (vh == null) return;
        // The strip is hidden unless this is row 0 and smallimgInfo has text. Hiding it here also
        // resets a recycled holder that was bound earlier at row 0.
        if (first == null || position != 0 || TextUtils.isEmpty(first.smallimgInfo)) {
            vh.smallImgContainer.setVisibility(View.GONE);
            return;
        }
        vh.smallImgContainer.setVisibility(View.VISIBLE);
        // smallimgInfo is a comma-separated list of image URIs. String.split drops trailing empty
        // entries, so "a,b," yields two images.
        final String[] imgs = first.smallimgInfo.split(",");
        int length = imgs.length;
        int maxCount = 4;
        // Walks the four possible children. For "a,b", children 0 and 1 show a and b, children 2
        // and 3 are hidden, and any URL past the fourth is ignored. A child index the container
        // does not have is skipped.
        for (int i = 0; i < maxCount; i++) {
            View childAt = vh.smallImgContainer.getChildAt(i);
            if (childAt == null) continue;
            if (i > length -1) {
                childAt.setVisibility(View.GONE);
                continue;
            }
            childAt.setVisibility(View.VISIBLE);
            ((ImageView) childAt).setImageURI(UriUtil.parseUriOrNull(imgs[i]));
        }
    }

    /**
     * Fills the fixed slots from data.games in order, so slot i shows games[i]. Slots beyond the
     * list size become INVISIBLE, which keeps their space so the visible slots do not shift. A
     * null games list leaves the slots as they were.
     */
    private void bindGames(ViewHolder vh, FirstGame data) {
        if (vh == null || data == null) return;
        List<App> games = data.games;
        if (games == null) return;
        int appCount = data.games.size();
        // The loop bound is the holder's slot count of four, so games beyond the fourth are not
        // shown.
        for (int i = 0; i < vh.iconViews.length; i++) {
            if (i < appCount) {
                final App item = games.get(i);
                final ImageView icon = vh.iconViews[i];
                vh.appContainers[i].setVisibility(View.VISIBLE);
                // Exposure is reported for each bound slot, with this binder as the owner.
                AdExposureReporter.getInstance().reportExposureForOwner(item.extraInfo, this);
                // These container tags feed itemClickListener: the App itself, and the 1-based
                // slot number under download_position.
                vh.appContainers[i].setOnClickListener(itemClickListener);
                vh.appContainers[i].setTag(item);
                vh.appContainers[i].setTag(R.id.download_source, null);
                vh.appContainers[i].setTag(R.id.download_position, i + 1);

                // icon and item are final so the ViewListener below can capture them.
                CircleImageLoader.loadCircleImage(activity, icon, item.icon, item.gifLogo);
                vh.titleViews[i].setText(item.title);
                vh.titleViews[i].requestLayout();

                vh.downloadCountViews[i].setText(DownloadCountFormatter.format(item.totalDowns, item.type_id));

                // The status view's tags carry the item, its URL, the list type, the 1-based slot
                // number and the listener invoked when the button is bound or acted on.
                vh.statusViews[i].setTag(R.id.download_item, item);
                vh.statusViews[i].setTag(R.id.download_url, item.url);
                vh.statusViews[i].setTag(R.id.download_source, listType);
                vh.statusViews[i].setTag(R.id.download_position, i + 1);
                vh.statusViews[i].setTag(R.id.download_result_click, new ViewListener() {
                    @Override
                    public void onViewBound(View view, int position, String text) {
                        // Reports a download event only when the button label equals the download
                        // wording. The position supplied by the view is made 1-based, so position
                        // 2 reports prefix + 3. The extra event goes out only when an extra prefix
                        // is set.
                        if (TextUtils.isEmpty(text)) return;
                        if ("下载".equals(text)) {
                            int pos = position + 1;
                            StatisticReporter.onEvent(homeCallback.downloadEventPrefix + pos);
                            if (!TextUtils.isEmpty(homeCallback.extraDownloadEventPrefix))
                                StatisticReporter.onEvent(homeCallback.extraDownloadEventPrefix + pos);
                        }
                    }

                    @Override
                    public void onAction() {
                        // The fly-to-downloads animation needs a HomeTabActivity; in any other
                        // activity the action does nothing here.
                        if (activity instanceof HomeTabActivity) {
                            ((HomeTabActivity) activity).flyIconToDownloads(icon, item.icon);
                        }
                    }
                });
                ViewUtils2.setActivityTag(vh.statusViews[i], R.id.hold_activty, activity);
                // The button is registered on every bind, whether or not a task exists for the
                // URL.
                downloadManager.register(vh.statusViews[i]);

                // The progress and count views are keyed by the same URL as the status view.
                vh.progressViews[i].setTag(R.id.download_url, item.url);
                vh.downloadCountViews[i].setTag(R.id.download_url, item.url);
                // An existing task for this URL takes over the three views and drives their
                // display. Otherwise the button is reset to an idle label below.
                DownloadTask downloadTask = downloadManager.getTask(item.url);
                if (downloadTask != null) {
                    downloadTask.bindViews(vh.statusViews[i], vh.progressViews[i], vh.downloadCountViews[i]);
                    downloadTask.setContext(activity);
                } else {
                    // Label precedence: an available update wins over installed, and when neither
                    // applies the plain download label is shown.
                    if (dataCenter.getAppStateManager().hasUpdate(item.packageName)) {
                        vh.statusViews[i].setText(R.string.update);
                    } else if (dataCenter.getAppStateManager().isInstalled(item.packageName)) {
                        vh.statusViews[i].setText(R.string.download_start);
                    } else { //普通
                        vh.statusViews[i].setText(R.string.appstore_download);
                    }
                    // Style, enabled state and cleared drawables are reset because a recycled
                    // button may have shown a task's state in an earlier bind.
                    vh.statusViews[i].setStyle(101);
                    vh.statusViews[i].setEnabled(true);
                    vh.statusViews[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                vh.appContainers[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shared by all slot containers; it opens DetailActivity for the App held in the clicked
     * view's tag.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(activity, DetailActivity.class);
            // Falls back to 0 when the view carries no slot tag.
            int position = 0;
            Object tag = v.getTag(R.id.download_position);
            if (tag != null)
                position = (int) tag;
            // Event extras are added only for non-empty callback prefixes, each suffixed with
            // position + 1. A slot tagged 2 therefore gives suffix 3.
            if (!TextUtils.isEmpty(homeCallback.clickToEvent))
                intent.putExtra("clicktoevent", homeCallback.clickToEvent + (position + 1));
            if (!TextUtils.isEmpty(homeCallback.midClickToDetailEvent))
                intent.putExtra("mid_clicktodetail_event", homeCallback.midClickToDetailEvent + (position + 1));

            if (v.getTag() instanceof App) {
                intent.putExtra(App.class.getSimpleName(), (App) v.getTag());
            }
            intent.putExtra("from_where", listType);
            activity.startActivity(intent);

            // The main click event is sent only for positions below 50, while the extra event has
            // no such limit.
            if (position < 50)
                StatisticReporter.onEvent(homeCallback.clickEventPrefix + (position + 1));
            if (!TextUtils.isEmpty(homeCallback.extraClickEventPrefix))
                StatisticReporter.onEvent(homeCallback.extraClickEventPrefix + (position + 1));
        }
    };

    /**
     * Holds the row's views. The per-slot arrays are parallel, with index i meaning slot i (app_0
     * to app_3), and bindGames relies on all of them having the same length as iconViews.
     */
    public static class ViewHolder extends AppListViewBinder.ViewHolder {
        public TextView firstTitle;
        public TextView secondTitle;
        public LinearLayout smallImgContainer;
        LinearLayout app0Container;
        LinearLayout app1Container;
        LinearLayout app2Container;
        LinearLayout app3Container;
        public LinearLayout[] appContainers;

        public TextView[] titleViews;
        public ImageView[] iconViews;
        public IntroduceView2[] downloadCountViews;
        public DownloadProgressView[] progressViews;
        public DownloadStatusView[] statusViews;

        public ViewHolder(View itemView, HomeCallback callback, int fromWhere) {
            super(itemView, callback, fromWhere);
            // title
            View firstTitle_ = itemView.findViewById(R.id.first_title);
            View secondTitle_ = itemView.findViewById(R.id.second_title);
            // Both headers reuse one inner layout, so lookups are scoped to each header. Its
            // show-all link is hidden in both.
            firstTitle_.findViewById(R.id.tv_show_all).setVisibility(View.GONE);
            secondTitle_.findViewById(R.id.tv_show_all).setVisibility(View.GONE);

            firstTitle = (TextView) firstTitle_.findViewById(R.id.tv_topic_title);
            secondTitle = (TextView) secondTitle_.findViewById(R.id.tv_topic_title);

            // 小图
            smallImgContainer = (LinearLayout) itemView.findViewById(R.id.small_img_container);

            // 4app
            app0Container = (LinearLayout) itemView.findViewById(R.id.app_0);
            app1Container = (LinearLayout) itemView.findViewById(R.id.app_1);
            app2Container = (LinearLayout) itemView.findViewById(R.id.app_2);
            app3Container = (LinearLayout) itemView.findViewById(R.id.app_3);
            appContainers = new LinearLayout[] { app0Container, app1Container, app2Container, app3Container };

            titleViews = new TextView[] {
                    (TextView) app0Container.findViewById(R.id.tv_title),
                    (TextView) app1Container.findViewById(R.id.tv_title),
                    (TextView) app2Container.findViewById(R.id.tv_title),
                    (TextView) app3Container.findViewById(R.id.tv_title)
            };

            iconViews = new ImageView[] {
                    (ImageView) app0Container.findViewById(R.id.iv_app_icon),
                    (ImageView) app1Container.findViewById(R.id.iv_app_icon),
                    (ImageView) app2Container.findViewById(R.id.iv_app_icon),
                    (ImageView) app3Container.findViewById(R.id.iv_app_icon)
            };

            downloadCountViews = new IntroduceView2[] {
                    (IntroduceView2) app0Container.findViewById(R.id.tv_download_count),
                    (IntroduceView2) app1Container.findViewById(R.id.tv_download_count),
                    (IntroduceView2) app2Container.findViewById(R.id.tv_download_count),
                    (IntroduceView2) app3Container.findViewById(R.id.tv_download_count)
            };

            progressViews = new DownloadProgressView[] {
                    (DownloadProgressView) app0Container.findViewById(R.id.pb_progress),
                    (DownloadProgressView) app1Container.findViewById(R.id.pb_progress),
                    (DownloadProgressView) app2Container.findViewById(R.id.pb_progress),
                    (DownloadProgressView) app3Container.findViewById(R.id.pb_progress)
            };

            statusViews = new DownloadStatusView[] {
                    (DownloadStatusView) app0Container.findViewById(R.id.tv_download),
                    (DownloadStatusView) app1Container.findViewById(R.id.tv_download),
                    (DownloadStatusView) app2Container.findViewById(R.id.tv_download),
                    (DownloadStatusView) app3Container.findViewById(R.id.tv_download)
            };
        }
    }
}
