/*
 * Renders a mixed list of header titles, function entries, info-stream app ad cards, news items
 * and App rows inside a RecyclerViewPlus, and handles clicks on them. getContentItemViewType maps
 * each object in items to a view type from 1 to 6, and onCreateContentViewHolder inflates the
 * matching layout. onBindContentViewHolder then picks a bind method by holder class. Bound rows
 * store their position as the view's default tag, and the shared onClick uses it to look the
 * object up in items again. The constructor registers the adapter with DataCenter, so install,
 * removal, upgrade and download events redraw the whole list. Subclasses can override the three
 * event-name getters at the end.
 */
package com.melrevik.ui.dumpclean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InfoStreamImageInfo;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.base.activity.WebViewActivity;
import com.melrevik.ui.common.applist.AppListBinder;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.util.ScreenUtils;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.DensityUtil;
import com.rendador.EventReporter2;
import com.rendador.FunctionEntry;
import com.rendador.HeaderItem;
import com.rendador.InfoStreamAppItem;
import com.rendador.InfoStreamNewsItem;
import com.rendador.TaggedView;
import com.rendador.ViewListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener, DataObserver {
    protected Activity activity;
    private ItemActionListener listener;
    /**
     * The backing list that every position refers to: the view type, the bind methods and onClick
     * all index into it. Within this class it changes only through appendItems and replaceItems.
     */
    protected List<Object> items = new ArrayList();
    /**
     * Both sizes stay -1 until bindInfoStreamTwo computes them from the screen width on its first
     * image. They are then cached for every later bind.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    private DownloadManager2 downloadManager;
    private DataCenter dataCenter;
    private AppListBinder appListBinder;

    /**
     * The host implements this interface. Only the news-item branches of onClick and the two news
     * bind methods use it, and those call it without a null check, so setListener must run before
     * news items are bound or clicked.
     */
    public interface ItemActionListener {
        void onOpenIntent(@NonNull Intent intent);

        void onInfoStreamShown(@NonNull InfoStreamNewsItem item);

        void onLastItemReached();
    }

    public RecommendAdapter(Activity activity) {
        this.activity = activity;
        dataCenter = DataCenter.getInstance(activity);
        // Registration happens at construction, so onDataChanged can arrive before any items are
        // added.
        dataCenter.register(this);
        downloadManager = DownloadManager2.getInstance(activity.getApplicationContext());
        appListBinder = new AppListBinder(activity);
        // This listener handles App rows bound by appListBinder. It reads the App from the view's
        // download_item tag and opens DetailActivity. The App goes under its simple class name as
        // the extra key, and the "clicktoevent" extra carries the overridable detail event name.
        appListBinder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag(R.id.download_item);
                if (null != object && object instanceof App) {
                    App app = (App) object;
                    Intent intent = new Intent(RecommendAdapter.this.activity,
                            DetailActivity.class);
                    intent.putExtra(App.class.getSimpleName(), app);
                    intent.putExtra("clicktoevent", getDetailDownloadEvent());
                    RecommendAdapter.this.activity.startActivity(intent);
                }
            }
        });
    }

    public void appendItems(@NonNull List<Object> items) {
        // The elements are added into this adapter's own list, so the caller's list object is not
        // kept. A single full refresh follows.
        this.items.addAll(items);
        super.notifyDataSetChanged();
    }

    public void replaceItems(@NonNull List<Object> items) {
        // Clearing first and then delegating to appendItems gives one notifyDataSetChanged for the
        // whole swap.
        this.items.clear();
        appendItems(items);
    }

    public void setListener(@NonNull ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof HeaderItem) {
            return 1;
        } else if (object instanceof FunctionEntry) {
            return 2;
        } else if (object instanceof InfoStreamAppItem) {
            return 3;
        } else if (object instanceof InfoStreamNewsItem) {
            if (((InfoStreamNewsItem) object).miniImages.size() == 3) {
                return 4;
            } else {
                return 5;
            }
        }
        return 6;
    }

    @Override
    public int getContentItemCount() {
        // A null or empty list both count as zero content rows.
        return null == items || items.isEmpty() ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, final int position) {
        // The check runs on every bind of the last position, so the callback can fire again for
        // the same item, for example after notifyDataSetChanged rebinds it. An App or header in
        // the last slot never triggers it.
        if (position == items.size() - 1 && listener != null
                && (items.get(position) instanceof InfoStreamAppItem
                || items.get(position) instanceof InfoStreamNewsItem)) {
            listener.onLastItemReached();
        }
        // The dispatch goes by holder class rather than by item class. The last branch also
        // requires an App item and casts the holder to AppListViewHolder, which is the holder type
        // 6 creates.
        if (holder instanceof TitleItemViewHolder) {
            bindTitle((TitleItemViewHolder) holder, position);
        } else if (holder instanceof CommonFunctionViewHolder) {
            bindCommonFunction((CommonFunctionViewHolder) holder, position);
        } else if (holder instanceof CustomAdViewHolder) {
            bindCustomAd((CustomAdViewHolder) holder, position);
        } else if (holder instanceof InfoStreamViewHolderOne) {
            bindInfoStreamOne((InfoStreamViewHolderOne) holder, position);
        } else if (holder instanceof InfoStreamViewHolderTwo) {
            bindInfoStreamTwo((InfoStreamViewHolderTwo) holder, position);
        } else if (items.get(position) instanceof App) {
            AppListViewHolder viewHolder = (AppListViewHolder) holder;
            App app = (App) items.get(position);
            // Ad exposure is reported on every bind of an App that carries extraInfo, with this
            // adapter passed as owner.
            if (!TextUtils.isEmpty(app.extraInfo)) {
                AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
            }
            // The position is passed for both index arguments, together with the overridable event
            // prefix.
            appListBinder.bind(viewHolder, app, position, position, getListDownloadEventPrefix());
        }
    }

    private void bindInfoStreamTwo(@NonNull InfoStreamViewHolderTwo holder, int position) {
        if (holder == null) {
            return;
        }
        Object object = items.get(position);
        if (!(object instanceof InfoStreamNewsItem)) {
            return;
        }
        InfoStreamNewsItem item = (InfoStreamNewsItem) object;
        // This is a second guard: the view type already routed it here, but only a single-image
        // news item is filled.
        if (item.miniImages.size() != 1) {
            return;
        }
        holder.titleView.setText(item.topic);
        // A clicked item is drawn in gray60 and an unclicked one in gray20. onClick sets clicked,
        // so the colour changes the next time the row is bound.
        int textColor = item.clicked ? AppContext.getContext().getResources().getColor(R.color.gray60) :
                AppContext.getContext().getResources().getColor(R.color.gray20);
        holder.titleView.setTextColor(textColor);
        if (item.miniImages.get(0) != null) {
            // For example, a 1080 px screen at density 3 gives 42 dp = 126 px, so width = (1080 -
            // 126) / 3 = 318 and height = 318 * 2 / 3 = 212 under integer division.
            if (itemWidth == -1) {
                itemWidth = (ScreenUtils.getScreenWidth(activity) - DensityUtil
                        .dpToPx(AppContext.getContext(), 42)) / 3;
                itemHeight = itemWidth * 2 / 3;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(item.miniImages.get(0).src));
        }

        // For the "addf" info type the label gets the card border and is shown, and the listener
        // is told on every bind. Other types hide the label.
        if ("addf".equals(item.infoType)) {
            applyCardStyle(holder.adLabel);
            holder.adLabel.setVisibility(View.VISIBLE);
            listener.onInfoStreamShown(item);
        } else {
            holder.adLabel.setVisibility(View.GONE);
        }
        // The divider shows on the last row or when the next row is not an app card, and is GONE
        // otherwise. The three-image layout uses INVISIBLE here instead, which keeps the divider's
        // space.
        if (position == items.size() - 1 || !(items.get(position + 1) instanceof InfoStreamAppItem)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // The position tag is what onClick reads to find this item again.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private void bindInfoStreamOne(@NonNull InfoStreamViewHolderOne holder, int position) {
        if (holder == null) {
            return;
        }
        Object object = items.get(position);
        if (!(object instanceof InfoStreamNewsItem)) {
            return;
        }
        InfoStreamNewsItem item = (InfoStreamNewsItem) object;
        if (item.miniImages.size() != 3) {
            return;
        }
        holder.titleView.setText(item.topic);
        int textColor = item.clicked ? AppContext.getContext().getResources().getColor(R.color.gray60) :
                AppContext.getContext().getResources().getColor(R.color.gray20);
        holder.titleView.setTextColor(textColor);
        // Each of the three slots is filled on its own, and a null entry leaves that slot
        // untouched.
        if (item.miniImages.get(0) != null) {
            holder.image1.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(item.miniImages.get(0).src));
        }
        if (item.miniImages.get(1) != null) {
            holder.image2.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(item.miniImages.get(1).src));
        }
        if (item.miniImages.get(2) != null) {
            holder.image3.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(item.miniImages.get(2).src));
        }
        if ("addf".equals(item.infoType)) {
            applyCardStyle(holder.adLabel);
            holder.adLabel.setVisibility(View.VISIBLE);
            listener.onInfoStreamShown(item);
        } else {
            holder.adLabel.setVisibility(View.GONE);
        }
        if (position == items.size() - 1 || !(items.get(position + 1) instanceof InfoStreamAppItem)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private void bindCustomAd(@NonNull CustomAdViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        Object object = items.get(position);
        if (!(object instanceof InfoStreamAppItem)) {
            return;
        }
        final InfoStreamAppItem item = (InfoStreamAppItem) object;
        // logoUrl and the first mini image are parsed with parseUriOrNull, so a URL that does not
        // parse gives a null URI rather than an exception.
        holder.iconView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(item.logoUrl));
        holder.titleView.setText(item.topic);
        applyCardStyle(holder.cardView);
        ArrayList<InfoStreamImageInfo> images = item.miniImages;
        if (images != null && !images.isEmpty()) {
            if (images.get(0) != null) {
                holder.imageView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(images.get(0).src));
            }
        }
        holder.descView.setText(item.adDesc);
        // The top divider is hidden only from position 2 onward when the previous row is also an
        // app card. At position 1 the divider shows even if row 0 is an app card.
        if (position > 1 && items.get(position - 1) instanceof InfoStreamAppItem) {
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
        }
        // A fresh App is built from the card's fields on each bind. It feeds the click tags, the
        // extras and the download button below.
        App app = new App();
        try {
            app.sid = Integer.valueOf(item.softId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        app.packageName = item.packageName;
        app.url = item.downloadUrl;
        app.title = item.softName;
        app.icon = item.logoUrl;
        app.extraInfo = item.extraInfo;
        app.type_id = item.typeId;
        app.category_id = String.valueOf(item.categoryId);
        app.category_title = item.categoryTitle;
        app.zsSoft = item.zsSoft;
        app.version = item.version;
        app.versionCode = item.versionCode;
        app.adUrl = item.adUrl;
        app.sourceFrom = item.sourceFrom;
        // Each clickable view gets two tags: the position as the default tag, which gates onClick,
        // and the App keyed by the view's own id, which onClick reads back with v.getTag(id).
        holder.imageView.setTag(position);
        holder.imageView.setTag(holder.imageView.getId(), app);
        holder.imageView.setOnClickListener(this);
        holder.clickView.setTag(position);
        holder.clickView.setTag(holder.clickView.getId(), app);
        holder.clickView.setOnClickListener(this);
        if (!TextUtils.isEmpty(app.extraInfo)) {
            AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
            // Storing the App in the item's extras means it travels in the intent built by
            // onClick, even for a view whose id-keyed tag is not an App.
            item.extras.putSerializable(App.class.getSimpleName(), app);
        }
        // All of the download button's tags are set before downloadManager.bindView is called.
        holder.downloadButton.setTag(R.id.download_source, Integer.valueOf(item.fromWhereCode));
        holder.downloadButton.setTag(R.id.download_item, app);
        ViewUtils2.setHoldActivity(holder.downloadButton, R.id.hold_activty, activity);
        holder.downloadButton.setTag(R.id.download_url, app.url);
        holder.downloadButton.setTag(R.id.download_result_click, new ViewListener() {
            @Override
            public void onViewBound(View v, int pos, String result) {
                if (v == null) {
                    return;
                }
                // The button's own-id tag is the hasTask flag written a few lines below. When it
                // is false, the reported result is forced to the download label.
                Object object = v.getTag(v.getId());
                if (object != null && object instanceof Boolean) {
                    boolean hasTask = (Boolean) object;
                    if (!hasTask) {
                        result = ("下载");
                    }
                }
                // The card's download event is reported only when the final result equals that
                // label.
                if (!TextUtils.isEmpty(result)) {
                    if ("下载".equals(result)) {
                        StatisticReporter.report(item.downloadEventName);
                    }
                }
            }

            @Override
            public void onAction() {
            }
        });
        downloadManager.bindView(holder.downloadButton);
        DownloadTask downloadTask = downloadManager.findTask(app.url);
        boolean hasTask = downloadTask != null;
        // The flag is written after bindView and before the task lookup branches. The ViewListener
        // above reads it back under the same key.
        holder.downloadButton.setTag(holder.downloadButton.getId(), hasTask);
        // The button has three states. An existing task takes over the button and the activity. An
        // installed package shows the blue open label. Otherwise the button shows the card's
        // btnDesc.
        if (downloadTask != null) {
            downloadTask.addViews(holder.downloadButton);
            downloadTask.bindActivity(activity);
        } else if (dataCenter.getInstalledApps().isInstalled(app.packageName)) {
            holder.downloadButton.updateButton(true, activity.getString(R.string.detail_open),
                    R.color.main_blue, R.drawable.bg_detail_shape_blue, 0, true);
        } else {
            holder.downloadButton.updateButton(true, item.btnDesc,
                    R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0, false);
        }
    }

    private void bindCommonFunction(@NonNull CommonFunctionViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        Object object = items.get(position);
        if (!(object instanceof FunctionEntry)) {
            return;
        }
        FunctionEntry item = (FunctionEntry) object;
        // When both iconUri and icon are set, the drawable wins because it is applied last.
        if (item.iconUri != null) {
            holder.iconView.setImageURI(item.iconUri);
        }
        if (item.icon != null) {
            holder.iconView.setImageDrawable(item.icon);
        }
        holder.titleView.setText(item.title);
        holder.descView.setText(item.description);
        // The divider is dropped on the last row and before a header, so each group ends without a
        // line.
        if (position == items.size() - 1 || items.get(position + 1) instanceof HeaderItem) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private void bindTitle(@NonNull TitleItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        Object object = items.get(position);
        if (!(object instanceof HeaderItem)) {
            return;
        }
        HeaderItem item = (HeaderItem) object;
        holder.titleView.setText(item.titleRes);
        // Clearing the compound drawables when iconRes is 0 stops a recycled title from keeping
        // the previous header's icon.
        if (item.iconRes != 0) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().
                    getDrawable(item.iconRes), null, null, null);
        } else {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ContentViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.clean_over_classify_title, parent, false);
            holder = new TitleItemViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.clean_over_function_item, parent, false);
            holder = new CommonFunctionViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.clean_over_ad_item, parent, false);
            holder = new CustomAdViewHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.clean_over_info_stream_style1, parent, false);
            holder = new InfoStreamViewHolderOne(view);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.clean_over_info_stream_style2, parent, false);
            holder = new InfoStreamViewHolderTwo(view);
        } else {
            View view = inflater.inflate(R.layout.special_item, parent, false);
            // Only the fallback App row gets the selector background. It is set once here, at
            // creation, not on each bind.
            view.setBackgroundResource(R.drawable.dialog_btn_background_selector);
            holder = new AppListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        // Events are ignored once the activity is gone or finishing.
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Every matching key, whether from a Pair's first value or a plain String, leads to the
        // same full notifyDataSetChanged. This rebinds download buttons and install state. Any
        // other event is ignored.
        if (data instanceof Pair) {
            Pair pair = (Pair) data;
            if (pair.first.equals("pref.app.install")
                    || pair.first.equals("pref.app.remove")) {
                this.notifyDataSetChanged();
            } else if (pair.first.equals("pref.upgrade.num")) {
                this.notifyDataSetChanged();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                this.notifyDataSetChanged();
            } else if ("pref.download.load.completed".equals(data)) {
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Only views whose default tag is an Integer position act. The App row listener in the
        // constructor handles App rows separately.
        if (null == object || !(object instanceof Integer)) {
            return;
        }
        int position = (Integer) object;
        Object object1 = items.get(position);
        if (object1 instanceof FunctionEntry) {
            FunctionEntry functionItem = (FunctionEntry) object1;
            // Request code 7 starts targetClass with the entry's extras. Code 6 hands the entry's
            // action to NetworkUtil and starts nothing. Any other code starts targetClass with key
            // as the intent action. The first two report name plus position, for example "x" at
            // position 4 gives "x4". The last reports the name alone.
            if (7 == functionItem.requestCode) {
                Intent intent = new Intent(activity, functionItem.targetClass);
                intent.putExtras(functionItem.extras);
                StatisticReporter.report(functionItem.name + position);
                activity.startActivity(intent);
            } else if (6 == functionItem.requestCode) {
                NetworkUtil.handleAction(AppContext.getContext(), functionItem.action);
                StatisticReporter.report(functionItem.name + position);
            } else {
                Intent intent = new Intent(activity, functionItem.targetClass);
                intent.setAction(functionItem.key);
                StatisticReporter.report(functionItem.name);
                activity.startActivity(intent);
            }
        } else if (object1 instanceof InfoStreamAppItem) {
            //广告单元点击效果处理
            int id = v.getId();
            // Only the title container and the image react. The App from the view's id-keyed tag
            // replaces any App already in the item's extras before the intent is built.
            if (id == R.id.title_container || id == R.id.image_view) {
                InfoStreamAppItem item = (InfoStreamAppItem) object1;
                Intent intent = new Intent(activity, item.targetActivity);
                Object tag = v.getTag(id);
                if (null != tag && tag instanceof App) {
                    item.extras.putSerializable(App.class.getSimpleName(), (App) tag);
                }
                intent.putExtras(item.extras);
                activity.startActivity(intent);
                StatisticReporter.report(item.clickEventName);
            }
        } else if (object1 instanceof InfoStreamNewsItem) {
            InfoStreamNewsItem item = (InfoStreamNewsItem) object1;
            // Marking the item clicked here only changes its title colour when the row is next
            // bound.
            item.clicked = true;
            // "addf" items send their own clickReports list, when it is non-empty. Other news
            // reports the overridable news-click event. Both then report newsClickEventName.
            if ("addf".equals(item.infoType)) {
                if (item.clickReports != null && item.clickReports.size() > 0) {
                    EventReporter2.reportList(item.clickReports, item.isChangeUa());
                }
            } else {
                StatisticReporter.report(getNewsClickEvent());
            }
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", item.url);
            // The WebViewActivity intent is handed to the listener rather than started here, so
            // the host decides how to open it.
            listener.onOpenIntent(intent);
            StatisticReporter.report(item.newsClickEventName);
        }
    }

    private void applyCardStyle(@NonNull View target) {
        if (target == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float radius = DensityUtil.dpToPx(AppContext.getContext(), 1);
        // The eight floats are x/y radius pairs for the four corners, so every corner is rounded
        // by 1 dp.
        drawable.setCornerRadii(new float[]{radius, radius, radius,
                radius, radius, radius, radius, radius});
        drawable.setStroke(DensityUtil.dpToPx(AppContext.getContext(), 0.5f),
                AppContext.getContext().getResources().getColor(R.color.gray80));
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackground(drawable);
        } else {
            target.setBackgroundDrawable(drawable);
        }
    }

    //=================子类可继承并修改=================//
    protected String getDetailDownloadEvent() {
        // Sent as the "clicktoevent" extra when an App row opens DetailActivity.
        return "clean_finish_recommend_detail_download";
    }

    protected String getNewsClickEvent() {
        // Reported when a news item whose infoType is not "addf" is clicked.
        return "clean_finish_news_click_anyone";
    }

    protected String getListDownloadEventPrefix() {
        // Passed to appListBinder.bind for every App row.
        return "clean_finish_recommend_list_download_";
    }
}
