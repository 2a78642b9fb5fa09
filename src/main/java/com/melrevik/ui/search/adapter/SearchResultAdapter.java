/*
 * Feeds a RecyclerView on the search screen from one mixed list of objects: app rows, ad rows,
 * history words, suggestions, hot-word panels, related-subject cards, notices and spacer integers.
 * getContentItemViewType maps each object's class, and sometimes its contents, to a numeric view
 * type. onCreateContentViewHolder inflates the matching layout, and onBindContentViewHolder sends
 * the holder to a bind method for that type. User actions go back out through SearchActionListener
 * and WordLongClickListener, and reaching the last row asks LoadMoreListener for another page.
 * State is shared between calls: searchType and adPosition are set as side effects while rows are
 * typed, created or bound, and later binds and clicks read them.
 */
package com.melrevik.ui.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.CouponData;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.base.activity.WebViewActivity;
import com.melrevik.ui.common.applist.AppListBinder;
import com.melrevik.ui.common.applist.adapter.HorizontalAppListAdapter;
import com.melrevik.ui.common.applist.adapter.SearchHorizontalAppListAdapter;
import com.melrevik.ui.search.entity.HotLabelEntity;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.RecommendAd;
import com.melrevik.ui.search.model.DefaultNoticeModel;
import com.melrevik.ui.search.model.HistoryWord;
import com.melrevik.ui.search.model.HistoryWordModel;
import com.melrevik.ui.search.model.HotRecommendWordModel;
import com.melrevik.ui.search.model.HotSearchWordModel;
import com.melrevik.ui.search.model.OffAppNoticeModel;
import com.melrevik.ui.search.model.RelatedSubjectInfo;
import com.melrevik.ui.search.model.Suggestion;
import com.melrevik.ui.widget.FlowLayout;
import com.melrevik.ui.widget.HorizontalAppsIDecoration;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.util.ClickDispatcher;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.AnimationUtil;
import com.rendador.AppConverter;
import com.rendador.AppUsageReporter;
import com.rendador.DeviceUtils;
import com.rendador.DownloadCountFormatter;
import com.rendador.ItemClickListener;
import com.rendador.ReportTags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also registers itself as a DataCenter observer, so install, removal, upgrade and download events
 * redraw every row.
 */
public class SearchResultAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements DataObserver{

    private final LayoutInflater inflater;
    /**
     * Holds the rows in display order, and each position's class decides its view type. setItems
     * keeps the caller's list itself, so later add and remove calls change that list.
     */
    private List<Object> items;
    private SearchActionListener searchActionListener;
    private WordLongClickListener wordLongClickListener;
    // 搜索类型，作为来源传给 appListHelper
    private int searchType = -1;
    private DownloadManager2 downloadManager;
    private DataCenter dataCenter;
    private Activity activity;
    private String keyword;
    private AppListBinder appListHelper;
    private LoadMoreListener loadMoreListener;
    /**
     * Adapter position of the most recent RecommendAd row, set by getContentItemViewType. The app
     * click handler compares against it. It starts at Integer.MIN_VALUE so that no real position
     * matches before an ad row has been typed.
     */
    private int adPosition = Integer.MIN_VALUE;
    /**
     * Holds the horizontal adapters built for the hot-download strips. They are assigned each time
     * bindSoftList or bindGameList builds a new adapter.
     */
    private HorizontalAppListAdapter softAppAdapter;
    private HorizontalAppListAdapter gameAppAdapter;

    public SearchResultAdapter(Activity activity){

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        items = new ArrayList<>();
        downloadManager  = DownloadManager2.getInstance(activity.getApplicationContext());
        dataCenter = DataCenter.getInstance(activity.getApplicationContext());
        // The observer is registered at construction, so events can arrive before any items are
        // set. onDataChanged guards only on the activity state.
        dataCenter.addObserver(this);
        
        appListHelper = new AppListBinder(activity);
        
        // Reads the App and its position from tags on the clicked view. The position defaults to 0
        // when no position tag is present.
        appListHelper.setOnItemClickListener(new ClickDispatcher(new ClickDispatcher.Callback2() {

            @Override
            public void onClick(View view) {
                Object appObj = view.getTag(R.id.download_item);
                Object posObj = view.getTag(R.id.download_position);

                if (appObj != null && appObj instanceof App) {
                    App app = (App) appObj;
                    int pos = 0;
                    if (posObj != null) {
                        pos = (int) posObj;
                    }

                    if (searchActionListener != null) {

                        // A click on the row that was last typed as an ad is reported as a
                        // download with source 119, the same source bindAdItem gives
                        // appListHelper, and a one-based position. Any other row is reported as a
                        // plain app click with its raw position.
                        if (pos != adPosition) {
                            searchActionListener.onAppClick(app, pos);
                        } else {
                            searchActionListener.onAppDownloadClick(app, 119,pos + 1);
                        }
                    }
                }
            }
        }));

        // Forwards list-item clicks from the binder as positions only, with no item lookup here.
        appListHelper.setOnItemClickListener(new ItemClickListener(){
            @Override
            public void onItemClick(int pos) {
                if (searchActionListener != null) {
                    searchActionListener.onListItemClick(pos);
                }
            }
        });
    }

    public void setSearchActionListener(SearchActionListener listener){

        this.searchActionListener = listener;
    }

    public void setWordLongClickListener(WordLongClickListener listener){

        this.wordLongClickListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Stores the reference without copying and redraws everything. The caller's list and this
     * adapter share later additions and removals.
     */
    public void setItems(List<Object> items){

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null item is ignored and the current rows stay. Otherwise the rows are replaced by a fresh
     * one-element list, which leaves any list passed to setItems untouched.
     */
    public void setSingleItem(Object item){
        if (item == null){
            return;
        }
        this.items = new ArrayList<>();
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword){

        this.keyword = keyword;
    }

    /**
     * When the current list is empty it is swapped for a new ArrayList before adding, so an empty
     * list handed in earlier is never written to. A non-empty list is appended in place.
     */
    public void addItems(@NonNull List<Object> items){

        if (this.items.isEmpty()){
            this.items = new ArrayList<>();
            this.items.addAll(items);
        }else{
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Follows the same rule as addItems: an empty current list is replaced, and a non-empty one is
     * mutated directly.
     */
    public void addItem(@NonNull Object item){

        if (this.items.isEmpty()){
            this.items = new ArrayList<>();
            this.items.add(item);
        }else {
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * An empty or null word clears all history. A non-empty word removes only that word, whether
     * it sits inside a HistoryWordModel group or stands as a single HistoryWord row.
     */
    public void removeHistoryWord(String word){

        if (this.items == null || this.items.size() == 0){
            return;
        }

        if (TextUtils.isEmpty(word)){

            Iterator<Object> i = this.items.iterator();
            while(i.hasNext()){
                Object tempItem = i.next();
                // Integer rows are the interval spacers that sit with the history block, so
                // clearing history removes them as well.
                if ((tempItem instanceof HistoryWordModel) || (tempItem instanceof HistoryWord) || (tempItem instanceof Integer)){
                    i.remove();
                }
            }

            notifyDataSetChanged();
            if (searchActionListener != null){
                searchActionListener.onHistoryEmpty();
            }
        }else {

            Iterator<Object> i = items.iterator();

            // 历史词组与单条历史词共用同一个标记
            boolean hasRemainingWords = false;

            while(i.hasNext()){

                Object tempItem = i.next();
                if (tempItem instanceof HistoryWordModel){

                    Iterator<HistoryWord> iHistoryWord = ((HistoryWordModel)tempItem).words.iterator();
                    boolean groupHasWords = false;

                    while (iHistoryWord.hasNext()){

                        HistoryWord historyWord = iHistoryWord.next();
                        if (historyWord.key.equals(word)){
                            iHistoryWord.remove();
                        }else{
                            hasRemainingWords = true;
                            groupHasWords = true;
                        }

                    }

                    // A group whose last word was removed is dropped from the rows, so no empty
                    // history panel stays on screen.
                    if (!groupHasWords){
                        i.remove();
                    }

                }else if (tempItem instanceof HistoryWord){

                    if (((HistoryWord)tempItem).key.equals(word)){
                        i.remove();
                    }else{
                        hasRemainingWords = true;
                    }
                }
            }

            // The redraw runs before the listener callback, so the listener sees the adapter
            // already updated.
            notifyDataSetChanged();

            // A list with no history rows at all also ends here with the flag false, so
            // onHistoryEmpty is reported even when nothing was removed.
            if (!hasRemainingWords){
                if (searchActionListener != null){
                    searchActionListener.onHistoryEmpty();
                }
            }else {
                if (searchActionListener != null){
                    searchActionListener.onHistoryWordRemoved(word);
                }
            }
        }
    }

    /**
     * Every recognised event triggers a full redraw so that install and download states in app
     * rows update. Events arriving after the activity is gone or finishing are dropped.
     */
    @Override
    public void onDataChanged(DataEvent dataEvent, Object o) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()){
            return;
        }

        if (o instanceof Pair){
            Pair pair = (Pair)o;
            // For Pair payloads the first element is cast to String, so a Pair keyed by another
            // type would throw here.
            if (((String)pair.first).equals("pref.app.install")
                    || ((String)pair.first).equals("pref.app.remove")){
                notifyDataSetChanged();
                
            } else if (((String) pair.first).equals("pref.upgrade.num")) {
                notifyDataSetChanged();
            }
        }else if (o instanceof String){
            if ("pref.add.new.download".equals(o)) {
                notifyDataSetChanged();
            } else if ("pref.download.load.completed".equals(o)) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getContentItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected int getContentItemViewType(int position) {

        Object item = items.get(position);

        if (item instanceof HotSearchWordModel) {
            return 13;
        }

        // Related-subject cards come in three layouts by app count. A RelatedSubjectInfo with 3
        // apps, or a null list, matches none of the later checks and returns Integer.MAX_VALUE, so
        // it shows the default layout.
        if (item instanceof RelatedSubjectInfo) {
            List<App> softList = ((RelatedSubjectInfo) item).getSoftList();
            if (softList != null) {
                int count = softList.size();
                if (count == 2){
                    return 10;
                } else if (count == 4) {
                    return 11;
                } else if (count == 8) {
                    return 12;
                }
            }
        }

        if (item instanceof App){
            
            // Apps that carry interval colors use the top-app layout with coloured separator bars,
            // type 8. All other apps use the plain app row, type 0.
            if (((App) item).mIntervalColors != null){

                return 8;
            }else {
                
                return 0;
            }
        } else if (item instanceof Suggestion){
            return 3;
        }else if (item instanceof HistoryWordModel){
            return 2;
        }else if (item instanceof HotRecommendWordModel){
            return 1;
        }else if (item instanceof DefaultNoticeModel){
            return 5;
        } else if (item instanceof OffAppNoticeModel) {
            return 14;
        }else if (item instanceof HistoryWord){
            return 6;
        }else if (item instanceof Integer){
            return 7;
        }else if (item instanceof RecommendAd){
            // Recording the ad's position is a side effect of typing the row. The click handler in
            // the constructor depends on it, so ad clicks are only recognised once RecyclerView
            // has asked for this row's type.
            adPosition = position;
            return 9;
        }

        return Integer.MAX_VALUE;
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        ContentViewHolder holder;
        switch (viewType){
            case 0:
                View view1 = inflater.inflate(R.layout.special_item,parent, false);
                holder = new AppItemViewHolder(view1);
                break;
            case 1:
                View view2 = inflater.inflate(R.layout.layout_hot_words_classify,parent, false);
                holder = new SearchResultHotWordsItemViewHolder(view2);
                break;
            case 2:
                View view3 = inflater.inflate(R.layout.layout_search_history, parent, false);
                holder = new SearchResultHistoryItemViewHolder(view3);
                break;
            case 3:
                View view4 = inflater.inflate(R.layout.search_associate_item, parent, false);
                holder = new SearchResultSuggestionItemViewHolder(view4);
                break;
            case 5:
                View view5 = inflater.inflate(R.layout.search_dialog_listview_header, parent, false);
                holder = new ContentViewHolder(view5);
                // Creating the notice holder also sets searchType to 54. Every later bindApp then
                // passes that value, or its remapped form, as the source.
                setSearchType(54);
                break;
            case 6:
                View view6 = inflater.inflate(R.layout.item_search_history, parent, false);
                holder = new SearchHistoryItemViewHolder(view6);
                break;
            case 7:
                View view7 = inflater.inflate(R.layout.new_interval, parent, false);
                holder = new IntervalViewHolder(view7);
                break;
            case 8:
                View view8 = inflater.inflate(R.layout.special_item_with_interval, parent, false);
                holder = new SearchTopAppItemViewHolder(view8);
                break;
            case 9:
                View view9 = inflater.inflate(R.layout.module_recycle_item_search_ad, parent, false);
                holder = new AdItemViewHolder(view9);
                break;
            case 10:
                View view10 = inflater.inflate(R.layout.search_related_subject_2_item, parent, false);
                holder = new RelatedSubjectInfo2ItemViewHolder(view10, activity);
                break;

            case 11:
                View view11 = inflater.inflate(R.layout.search_related_subject_4_item, parent, false);
                holder = new RelatedSubjectInfo4ItemViewHolder(view11, activity);
                break;
            case 12:
                View view12 = inflater.inflate(R.layout.search_related_subject_8_item, parent, false);
                holder = new RelatedSubjectInfo8ItemViewHolder(view12, activity);
                break;

            case 13:
                View hotSearchView = inflater.inflate(R.layout.item_others_search, parent, false);
                holder = new HotSearchViewHolder(hotSearchView, activity);
                break;
            case 14:
                View offAppView = inflater.inflate(R.layout.search_off_app_notice_listview_header, parent, false);
                holder = new OffAppNoticeViewHolder(offAppView);
                break;
            default:
                View view0 = inflater.inflate(R.layout.list_search_result_item_default, parent, false);
                // Covers Integer.MAX_VALUE and any other unmatched type with a plain holder that
                // onBindContentViewHolder never fills.
                holder = new ContentViewHolder(view0);
        }

        return holder;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {

        if (holder == null){
            return;
        }

        // Binding the last content row starts the next page, but only when more data exists and no
        // load is already running, so rebinding that row during a load does not request it twice.
        if ((loadMoreListener != null) && (position == getContentItemCount() - 1) && loadMoreListener.hasMore() && !loadMoreListener.isLoading()) {
            loadMoreListener.loadMore();
        }

        int viewType = holder.getItemViewType();
        switch (viewType){
            case 0:
                bindApp((AppItemViewHolder)holder, position);
                break;
            case 1:
                bindHotWords((SearchResultHotWordsItemViewHolder)holder, position);
                break;
            case 2: // 历史记录
                bindHistory((SearchResultHistoryItemViewHolder)holder, position);
                break;
            case 3: // 联想
                bindSuggestion((SearchResultSuggestionItemViewHolder)holder, position);
                break;
            // The default notice layout has no per-item data, so nothing is bound.
            case 5:
                break;
            case 6:
                bindHistoryWord((SearchHistoryItemViewHolder)holder, position);
                break;
            case 7:
                bindInterval((IntervalViewHolder)holder, position);
                break;
            case 8:
                bindTopApp((SearchTopAppItemViewHolder)holder, position);
                break;
            case 9:
                bindAdItem(holder, position);
                break;
            case 13:
                bindHotSearch((HotSearchViewHolder)holder, position);
                break;
            case 14:
                bindOffAppNotice(holder, position);
                break;
            // All three card sizes share one bind path. The holder subclass created for each type
            // handles its own layout.
            case 10:
            case 11:
            case 12:
                bindRelatedSubject((RelatedSubjectInfoItemViewHolder) holder, position);
                break;
        }
    }

    private void bindHotSearch(HotSearchViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Item-type checks here and in the other bind methods guard against the list changing
        // between typing and binding. A mismatched row is left as it was.
        Object item = items.get(position);
        if (!(item instanceof HotSearchWordModel)) {
            return;
        }

        HotSearchWordModel hotSearchWordModel = (HotSearchWordModel) item;
        List<HotSearchWord> hotSearchWordList = hotSearchWordModel.hotWords;
        if (hotSearchWordList != null && !hotSearchWordList.isEmpty()) {
            holder.bind(hotSearchWordList, searchActionListener);
        }
    }

    private void bindRelatedSubject(RelatedSubjectInfoItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        Object item = items.get(position);
        if (!(item instanceof RelatedSubjectInfo)) {
            return;
        }

        RelatedSubjectInfo relatedSubjectInfo = (RelatedSubjectInfo) item;
        List<App> softList = relatedSubjectInfo.getSoftList();
        if (softList == null || softList.isEmpty()) {
            return;
        }

        // Repeats the size rule of getContentItemViewType, so a card whose list size changed after
        // typing is not bound into a layout built for another count.
        int count = softList.size();
        if (count == 2 || count == 4 || count == 8) {
            holder.bind(relatedSubjectInfo);
        }
    }

    private void bindAdItem(ContentViewHolder holder, int position) {

        if (!(holder instanceof AdItemViewHolder)) {
            return;
        }

        Object item = items.get(position);

        if (!(item instanceof RecommendAd)) {
            return;
        }

        RecommendAd ad = (RecommendAd) item;

        AdItemViewHolder mHolder = (AdItemViewHolder) holder;

        if (ad.mShowAdMark) {
            mHolder.adMarkView.setVisibility(View.VISIBLE);
        } else {
            mHolder.adMarkView.setVisibility(View.GONE);
        }

        // Material type 1 shows one image and text, using adPic index 0. Type 2 shows three
        // images, indexes 0 to 2, and requires at least three pictures. Any other type leaves both
        // layouts at their previous visibility.
        if (ad.materialInfo.materialType == 1) {//展现模式1

            mHolder.singleModeLayout.setVisibility(View.VISIBLE);
            mHolder.multiModeLayout.setVisibility(View.GONE);

            mHolder.singleImage.setImageURI(UriUtil.parseUriOrNull(ad.materialInfo.adPic.get(0)));
            mHolder.singleText.setText(ad.materialInfo.adText);
        } else if (ad.materialInfo.materialType == 2) { //展现模式2
            mHolder.singleModeLayout.setVisibility(View.GONE);
            mHolder.multiModeLayout.setVisibility(View.VISIBLE);

            mHolder.multiImage1.setImageURI(UriUtil.parseUriOrNull(ad.materialInfo.adPic.get(0)));
            mHolder.multiImage2.setImageURI(UriUtil.parseUriOrNull(ad.materialInfo.adPic.get(1)));
            mHolder.multiImage3.setImageURI(UriUtil.parseUriOrNull(ad.materialInfo.adPic.get(2)));

            mHolder.multiText.setText(ad.materialInfo.adText);
        }


        // Exposure is reported with this adapter as owner only when the ad's app carries
        // extraInfo.
        if (!TextUtils.isEmpty(ad.mApp.extraInfo)) {
            AdExposureReporter.getInstance().reportExposureForOwner(ad.mApp.extraInfo, this);
        }

        // The source must be set before bind, because appListHelper is shared by all rows and
        // keeps the last source given.
        appListHelper.setSource(119);
        appListHelper.bind(mHolder, ad.mApp, position, position, ad.mApp.downloadClickPushEvent);

    }

    private void bindOffAppNotice(ContentViewHolder holder, int position) {

        if (!(holder instanceof OffAppNoticeViewHolder)) {
            return;
        }

        Object item = items.get(position);
        if (!(item instanceof OffAppNoticeModel)) {
            return;
        }

        OffAppNoticeViewHolder mHolder = (OffAppNoticeViewHolder) holder;
        OffAppNoticeModel appNoticeModel = (OffAppNoticeModel) item;
        mHolder.mOffAppNotice.setText(appNoticeModel.notice);

        // The show event fires on every bind of this row, including rebinds after scrolling or
        // data events.
        StatisticReporter.onEvent("search_softoff_show");
    }
    
    private void bindInterval(IntervalViewHolder holder, int position) {
        if (holder == null){
            return;
        }
        
        Object item = items.get(position);
        // Integer rows are spacers. The value 1 paints a white strip, and any other value clears
        // the background so the parent shows through.
        if (item instanceof Integer) {
            
            if ((int)item == 1) {
                holder.mInterval.setBackgroundColor(Color.WHITE);
            } else {
                ViewCompat.setBackground(holder.mInterval, null);
            }
        }
    }

    private void bindHistory(SearchResultHistoryItemViewHolder holder, int position) {

        if (holder == null){
            return;
        }

        Object item = items.get(position);
        if (item instanceof HistoryWordModel){

            HistoryWordModel model = (HistoryWordModel)item;

            // Each bind installs a new listener, replacing whatever a recycled holder carried.
            holder.clearHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (searchActionListener != null){
                        searchActionListener.onClearHistory();
                    }
                }
            });

            fillHistoryWords(holder.container, model.words);
        }
    }

    private void bindHistoryWord(SearchHistoryItemViewHolder holder, int position) {
        if (holder == null){
            return;
        }
        Object item = items.get(position);
        if (item instanceof HistoryWord) {
            final String key = ((HistoryWord) item).key;
            // A history row with an empty key keeps whatever text and listeners a recycled holder
            // had.
            if (TextUtils.isEmpty(key)) {
                return;
            }

            // Listeners capture the key as a final local, so each click reports the word of this
            // bind even after the holder is reused.
            holder.historyItem.setText(key);

            holder.historyGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (searchActionListener != null) {
                        searchActionListener.onHistoryGoClick(key);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (searchActionListener != null) {
                        searchActionListener.onHistoryWordClick(key);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The long click is consumed only when a listener exists. Otherwise returning
                    // false lets the view run its default handling.
                    if (wordLongClickListener != null) {
                        wordLongClickListener.onWordLongClick(key);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Builds one chip per history word in a horizontal container, rebuilding from scratch on each
     * call. A null or empty list returns before clearing, leaving the previous chips.
     */
    private void fillHistoryWords(@NonNull LinearLayout container, @NonNull List<HistoryWord> words) {

        if (container == null || words == null || words.isEmpty()){
            return;
        }

        clearChildViews(container);

        for (final HistoryWord word : words){

            if (word == null || TextUtils.isEmpty(word.key)){
                continue;
            }

            // The child count before inflation is the index the new chip goes to, and it also
            // tells whether this is the first chip for margin purposes.
            int curPosition = container.getChildCount();
            TextView v = (TextView)LayoutInflater.from(activity).inflate(R.layout.layout_history_word, container, false);

            final String key = word.key;
            // Keys longer than six characters are cut to five plus an ellipsis. "abcdefg" (7)
            // shows as "abcde...", while "abcdef" (6) is shown whole.
            if (key.length() > 6) {
                v.setText(key.substring(0, 5) + "...");
            } else {
                v.setText(key);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchActionListener != null) {
                        searchActionListener.onHistoryWordClick(key);
                    }
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (wordLongClickListener != null) {
                        wordLongClickListener.onWordLongClick(key);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DownloadCountFormatter.dpToPx(activity, 30.0F));
            // The first chip gets a 15dp left margin and later chips 20dp. Values are converted
            // from dp to pixels for the current density.
            int value = curPosition == 0 ? 15 : 20;

            params.leftMargin  = DownloadCountFormatter.dpToPx(activity, (float)value);
            container.addView(v, curPosition, params);
        }

        LinearLayout.LayoutParams rightMarginParams;

        // A 28dp by 30dp blank view is appended after the chips as right padding, but only when at
        // least one chip was added.
        if (container.getChildCount() != 0) {
            View view = new View(AppContext.getContext());
            rightMarginParams = new LinearLayout.LayoutParams(DownloadCountFormatter.dpToPx(activity, 28.0F), DownloadCountFormatter.dpToPx(activity, 30.0F));
            container.addView(view, rightMarginParams);
        }
    }

    private void bindApp(AppItemViewHolder holder, int position) {
        if (holder == null){
            return;
        }

        Object item = items.get(position);
        if (item instanceof App){

            App app = (App)item;

            // Records whether the exposure reporter accepted this exposure. The discount show
            // event below fires only in that case, not on every rebind.
            boolean isExposure = false;
            if (!TextUtils.isEmpty(app.extraInfo)) {
                isExposure = AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
            }

            // The picture strip appears only for the first row and only when the app supplies
            // image info.
            if (position == 0 && !TextUtils.isEmpty(app.imgInfo)) {
                holder.downloadStatusView.setTag(R.id.download_from_search_result_first, "download_from_search_result_first");
                holder.downloadStatusView.setTag(R.id.download_from_search_result_for_display, "download_from_search_result_for_display");

                FrameLayout flParentView;
                // The ViewStub is inflated once, and the inflated frame is kept in the stub's tag.
                // Later binds reuse it instead of inflating again.
                if (holder.imageStub.getTag() == null) {
                    flParentView = (FrameLayout) holder.imageStub.inflate();
                    holder.imageStub.setTag(flParentView);
                } else {
                    flParentView = (FrameLayout) holder.imageStub.getTag();
                }
                SimpleDraweeView ivImg1 = (SimpleDraweeView) flParentView.findViewById(R.id.pic_0);
                SimpleDraweeView ivImg2 = (SimpleDraweeView) flParentView.findViewById(R.id.pic_1);
                SimpleDraweeView ivImg3 = (SimpleDraweeView) flParentView.findViewById(R.id.pic_2);
                // imgInfo is a comma-separated URL list. At most the first three are used, and an
                // invalid URL leaves that image view with whatever it showed before.
                String[] imgUrls = app.imgInfo.split(",");
                if (imgUrls.length > 0) {
                    ImageView[] imageViews = new ImageView[]{ivImg1, ivImg2, ivImg3};
                    for (int i = 0; i < imgUrls.length && i < imageViews.length; i++) {
                        if (URLUtil.isValidUrl(imgUrls[i])) {
                            imageViews[i].setImageURI(UriUtil.parseUriOrNull(imgUrls[i]));
                        }

                    }
                }
                flParentView.setVisibility(View.VISIBLE);

                // For a promoted picture app, the statistic event names on the App are
                // overwritten, and searchType becomes 131 for this and all later app binds until
                // something sets it again.
                if (!TextUtils.isEmpty(app.extraInfo)) {
                    StatisticReporter.onEvent("search_association_picapp_show");
                    app.downloadClickPushEvent = "search_association_picapp_download";
                    app.clickToDetailEvent = "search_association_picapp_click";
                    app.detailDownloadPushEvent = "search_association_picapp_detail_download";

                    setSearchType(131);
                }
            } else {
                if (holder.imageStub != null) {
                    Object parentView = holder.imageStub.getTag();
                    // Hides the strip only when it was inflated earlier, since the tag is null
                    // until then.
                    if (parentView instanceof FrameLayout) {
                        ((FrameLayout) parentView).setVisibility(View.GONE);
                    }
                }
            }

            // Suggestion rows are tagged so download handling can tell them apart, and the current
            // keyword is attached only when one is set. The recommend-tag area is cleared and
            // hidden for them.
            if (app.inSearchSuggestion){
                holder.downloadStatusView.setTag(R.id.from_suggestion_download, Boolean.valueOf(true));

                if(!TextUtils.isEmpty(keyword)){
                    holder.downloadStatusView.setTag(R.id.keyword_suggestion, keyword);
                }

                if (holder.recommendTagView != null) {
                    holder.recommendTagView.setPage(2);
                    holder.recommendTagView.clear();
                    holder.recommendTagView.setVisibility(View.GONE);
                }
            }else{
                holder.downloadStatusView.setTag(R.id.from_suggestion_download, Boolean.valueOf(false));
                if (holder.recommendTagView != null) {
                    holder.recommendTagView.setPage(2);
                    // guessYouLikeStatus chooses what the recommend-tag area shows: 1 clears it
                    // and hides it, 2 a loading state, 3 recommended apps, 4 recommended tags, 5
                    // the app's own tags. Any other value hides it.
                    switch (app.guessYouLikeStatus) {
                        case 1:
                            holder.recommendTagView.setVisibility(View.VISIBLE);
                            holder.recommendTagView.clear();
                            holder.recommendTagView.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.recommendTagView.setVisibility(View.VISIBLE);
                            holder.recommendTagView.showLoading();
                            break;
                        case 3:
                            holder.recommendTagView.setVisibility(View.VISIBLE);
                            holder.recommendTagView.showRecommendApps(app, this, activity);
                            break;
                        case 4:
                            holder.recommendTagView.setVisibility(View.VISIBLE);
                            holder.recommendTagView.showRecommendTags(app, this, activity);
                            break;
                        case 5:
                            holder.recommendTagView.setVisibility(View.VISIBLE);
                            holder.recommendTagView.showAppTags(app);
                            break;
                        default:
                            holder.recommendTagView.setVisibility(View.GONE);
                    }
                }

            }
            holder.downloadStatusView.setTag(R.id.download_from_search_result_for_display, "download_from_search_result_for_display");

            // The source passed on comes from searchType as it stands at this bind, remapped for
            // recommended apps. Example: searchType 52 with isRecom 1 gives 56.
            appListHelper.setSource(remapCode(searchType,app.isRecom));

            // Coupon event names replace the App's names before bind, because bind receives
            // downloadClickPushEvent as an argument.
            CouponData pickedCoupon = pickCoupon(app.mCoupons);
            if (pickedCoupon != null) {
                if (isExposure) {
                    StatisticReporter.onEvent("search_result_app_discount_show");
                }
                app.downloadClickPushEvent = "search_result_app_discount_download";
                app.clickToDetailEvent = "search_result_app_discount_click";
                app.detailDownloadPushEvent = "search_result_app_discount_click_download";

            }
            appListHelper.bind(holder, app, position, position, app.downloadClickPushEvent);
            bindCoupon(holder, pickedCoupon, app);

            // A coupon with a title has already hidden the ad, info and label views in bindCoupon,
            // so the ad description step is skipped.
            if (pickedCoupon != null && !TextUtils.isEmpty(pickedCoupon.title)) {
                return;
            }

            String adDesc = null;
            // Ad text is shown only when usage reporting is allowed and the app is not installed.
            // A "##" placeholder is replaced by the maximum coin count. Example: "get ## coins"
            // with 30 gives "get 30 coins", and a count of 0 or less leaves nothing to show.
            if (!TextUtils.isEmpty(app.adDesc)
                    && AppUsageReporter.canReportUsage()
                    && !DataCenter.get().isInstalled(app.packageName)) {
                if (app.adDesc.contains("##")) {
                    int coin = AppUsageReporter.getMaxCoins();
                    if (coin > 0) {
                        adDesc = app.adDesc.replace("##", Integer.toString(coin));
                    }
                } else {
                    adDesc = app.adDesc;
                }
            }
            if (!TextUtils.isEmpty(adDesc)) {
                holder.adDescView.setText(adDesc);
                holder.adDescView.setVisibility(View.VISIBLE);
                holder.infoView.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.GONE);
            } else {
                holder.adDescView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holders are recycled, so the no-coupon path must hide the title and remove the intercept
     * callback, or another app's coupon action would remain on the button.
     */
    private void bindCoupon(final AppItemViewHolder holder, final CouponData couponData, final App app) {
        if (holder == null || app == null) {
            return;
        }

        if (couponData == null) {
            holder.couponTitleView.setVisibility(View.GONE);
            holder.downloadStatusView.setInterceptCallback(null);
            return;
        }

        final CharSequence fetchText = AppContext.getContext().getText(R.string.fetch_coupon);
        // The callback takes over the button only while it shows the fetch-coupon text and the app
        // is installed. Other button states keep their normal download or open handling.
        holder.downloadStatusView.setInterceptCallback(new DownloadStatusView.InterceptCallback() {
            @Override
            public boolean shouldIntercept(TextView view) {
                return view != null && TextUtils.equals(fetchText, view.getText())
                        && DataCenter.get().isInstalled(app.packageName);
            }

            @Override
            public void onInterceptClick(View view) {
                AdExposureReporter.getInstance().reportExposure(app.extraInfo, ReportTags.CLICK);
                StatisticReporter.onEvent("search_result_app_discount_get");
                // Type 1 opens the coupon URL in the in-app web view, titled with the coupon title
                // or, when that is empty, the package name. Other types send a VIEW intent limited
                // to the app's package.
                if (couponData.type == 1) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", couponData.url);
                    intent.putExtra("keytitle", TextUtils.isEmpty(couponData.title) ? app.packageName : couponData.title);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(couponData.url));
                    if (!TextUtils.isEmpty(app.packageName)) {
                        intent.setPackage(app.packageName);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        // When no activity resolves the intent, or starting it throws, the app is
                        // launched instead, so a click always leads somewhere.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        } else {
                            NetworkUtil.openApp(activity, app.packageName);
                        }
                    } catch (Throwable t) {
                        NetworkUtil.openApp(activity, app.packageName);
                    }
                }
            }

            @Override
            public void onOpenShown(TextView view) {
                if (view != null && DataCenter.get().isInstalled(app.packageName)) {
                    view.setText(fetchText);
                }
            }
        });

        // The fetch text is set at bind only for installed apps with no pending upgrade. An
        // upgradable app keeps its upgrade label.
        if (!dataCenter.getUpgradeData().isUpgradable(app.packageName) && DataCenter.get().isInstalled(app.packageName)) {//有优惠券时的安装按钮状态
            holder.downloadStatusView.setText(fetchText);
        }
        if (!TextUtils.isEmpty(couponData.desc)) {

            // Drawables and padding are cleared before showing the coupon description, since the
            // summary view can carry an icon from another bind.
            holder.summaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.summaryView.setCompoundDrawablePadding(0);
            holder.summaryView.setText(couponData.desc);
            holder.summaryView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_coupon));
            holder.summaryView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(couponData.title)) {
            holder.couponTitleView.setVisibility(View.GONE);
        } else {
            // Titles are cut to seven characters with no ellipsis. "ABCDEFGHIJ" shows as
            // "ABCDEFG".
            String couponTitle = couponData.title.length() > 7 ? couponData.title.substring(0, 7) : couponData.title;
            holder.couponTitleView.setText(couponTitle);
            holder.couponTitleView.setVisibility(View.VISIBLE);
            holder.adDescView.setVisibility(View.GONE);
            holder.infoView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the best usable coupon, or null. Only non-null coupons with a legal link count. The
     * first one with both title and description wins at once. Otherwise the first with exactly one
     * of them is chosen, and failing that the first with neither.
     */
    private CouponData pickCoupon(List<CouponData> datas) {
        if (datas == null || datas.isEmpty()) {
            return null;
        }

        CouponData partialCoupon = null;
        CouponData problemCoupon = null;
        CouponData couponData;
        boolean titleEmpty;
        boolean descEmpty;

        for (int i = 0, size = datas.size(); i < size; i++) {
            couponData = datas.get(i);
            if (couponData != null && couponData.isLinkLegal()) {
                titleEmpty = TextUtils.isEmpty(couponData.title);
                descEmpty = TextUtils.isEmpty(couponData.desc);
                if (!titleEmpty && !descEmpty) {
                    return couponData;
                } else if (titleEmpty && descEmpty) {
                    if (problemCoupon == null) {
                        problemCoupon = couponData;
                    }
                } else {
                    if (partialCoupon == null) {
                        partialCoupon = couponData;
                    }
                }
            }
        }

        // Example: [no title or desc, title only, title and desc] returns the third. Without the
        // third it returns the second, and with only the first it returns that.
        return partialCoupon != null ? partialCoupon : problemCoupon;
    }


    private void bindTopApp(SearchTopAppItemViewHolder holder, int position) {
        if (holder == null){
            return;
        }

        Object item = items.get(position);
        if (!(item instanceof App)){
            return;
        }

        // bindApp fills the shared app-row views first, then the interval bars are added on top.
        bindApp(holder, position);

        View interval;

        App app = (App)item;
        if (app.mIntervalColors != null) {
            // The interval stub is inflated once and the inflated view is cached in the stub's
            // tag. On reuse it is made visible again, since an earlier bind may have hidden it.
            if (holder.intervalStub.getTag() == null) {
                interval = holder.intervalStub.inflate();
                holder.intervalStub.setTag(interval);
            } else {
                interval = (View) holder.intervalStub.getTag();
                interval.setVisibility(View.VISIBLE);
            }

            // The colors are resource ids, not color values. The second bar is shown only when
            // there are at least two, and hidden otherwise.
            if (app.mIntervalColors.length >= 1) {
                interval.findViewById(R.id.interval).setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), app.mIntervalColors[0]));
            }

            if (app.mIntervalColors.length >= 2) {
                View interval2 = interval.findViewById(R.id.interval_2);
                interval2.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), app.mIntervalColors[1]));
                interval2.setVisibility(View.VISIBLE);
            } else {
                interval.findViewById(R.id.interval_2).setVisibility(View.GONE);
            }
        } else {
            // Type 8 is chosen only when interval colors exist, so this branch runs only if the
            // App changed after its row was typed.
            holder.intervalStub.setVisibility(View.GONE);
        }
    }

    private void bindSuggestion(SearchResultSuggestionItemViewHolder holder, int position) {

        if (holder == null){
            return;
        }

        Object item = items.get(position);
        if (item instanceof Suggestion) {

            final Suggestion suggestion = (Suggestion) item;

            holder.tvSuggestion.setText(suggestion.item);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchActionListener != null) {
                        // The keyword is read when the click happens, not when the row was bound,
                        // so a keyword changed through setKeyword in between is the one reported.
                        searchActionListener.onSuggestionClick(keyword, suggestion.item);
                    }
                }
            });
        }
    }

    private void bindHotWords(SearchResultHotWordsItemViewHolder holder, int position) {
        Object item = items.get(position);
        if (!(item instanceof HotRecommendWordModel)) {
            return;
        }

        HotRecommendWordModel hotRecommendWordModel = (HotRecommendWordModel) item;
        bindHotRecommend(holder, hotRecommendWordModel.hotRecommendWords);

    }

    private void bindHotRecommend(@NonNull SearchResultHotWordsItemViewHolder holder, @NonNull HotRecommendEntity hotRecommendEntity) {
        if (holder == null || hotRecommendEntity == null) {
            return;
        }
        ArrayList<App> hotGameList = null;
        ArrayList<App> hotSoftList = null;
        if (hotRecommendEntity.downloadGame != null || hotRecommendEntity.downloadSoft != null) {
            hotGameList = toAppList(hotRecommendEntity.downloadGame);
            hotSoftList = toAppList(hotRecommendEntity.downloadSoft);

            // The hot-download area is shown only when at least one list, after installed apps are
            // removed, still has five or more apps. A strip with fewer than five is hidden.
            if ((hotGameList == null || hotGameList.size() < 5) && (hotSoftList == null || hotSoftList.size() < 5)) {
                holder.hotDownloadContainer.setVisibility(View.GONE);
            } else {
                holder.hotDownloadContainer.setVisibility(View.VISIBLE);
                if (hotGameList != null && hotGameList.size() >= 5) {
                    holder.mRvGame.setVisibility(View.VISIBLE);
                    // Each horizontal adapter is built only once per list view. Later
                    // binds keep the first list even if the entity changes.
                    if (holder.mRvGame.getAdapter() == null) {
                        bindGameList(holder.mRvGame, hotGameList);
                    }
                } else {
                    holder.mRvGame.setVisibility(View.GONE);
                }
            }

            // The soft strip's visibility is set even when the whole container is hidden, so its
            // state is correct whenever the container shows again.
            if (hotSoftList != null && hotSoftList.size() >= 5) {
                holder.mRvSoft.setVisibility(View.VISIBLE);
                if (holder.mRvSoft.getAdapter() == null) {
                    bindSoftList(holder.mRvSoft, hotSoftList);
                }
            } else {
                holder.mRvSoft.setVisibility(View.GONE);
            }

        } else {
            holder.hotDownloadContainer.setVisibility(View.GONE);
        }

        if (hotRecommendEntity.hotWords != null && !hotRecommendEntity.hotWords.isEmpty()) {
            holder.hotWordsRoot.setVisibility(View.VISIBLE);
            fillHotLabels(holder.hotWordsContainer, hotRecommendEntity.hotWords);
        } else {
            holder.hotWordsRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the hot-label flow layout on each call, removing old views first, so the hot icons
     * shown earlier do not carry over.
     */
    private void fillHotLabels(FlowLayout container, List<HotLabelEntity> labels) {
        if (AnimationUtil.isAnyNull(container, labels)) {
            return;
        }

        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater == null) {
            return;
        }

        for (int i = 0; i < labels.size(); i++) {
            final HotLabelEntity label = labels.get(i);

            if (TextUtils.isEmpty(label.title)) {
                continue;
            }
            View view = inflater.inflate(R.layout.search_hot_words, container, false);
            TextView wordView = (TextView) view.findViewById(R.id.tv_hot_word);
            // The tag is the label's index in the full list, counting skipped empty titles. It is
            // used in the click event name: a label at index 3 reports
            // "search_recommend_word_click_3".
            wordView.setTag(i);
            // Long titles are shortened by the same rule as history chips: more than six
            // characters become five plus "...".
            if (label.title.length() > 6) {
                wordView.setText(label.title.substring(0, 5) + "...");
            } else {
                wordView.setText(label.title);
            }
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchActionListener != null) {
                        searchActionListener.onHotWordClick(label.title);
                    }

                    if (v.getTag() != null) {
                        StatisticReporter.onEvent("search_recommend_word_click_" + v.getTag());
                    }
                    StatisticReporter.onEvent("search_hotwords_all_click");
                }
            });

            // The hot icon appears for any non-empty color other than "0". The value is not parsed
            // as a color.
            if (!TextUtils.isEmpty(label.color) && !"0".equals(label.color)) {
                View hotIcon = view.findViewById(R.id.iv_hot_icon);
                hotIcon.setVisibility(View.VISIBLE);
            }

            container.addView(view);
        }
    }

    /**
     * Sets up a horizontal strip of recommended soft apps. It is called only while the
     * RecyclerView has no adapter, so the item decoration is added once.
     */
    private void bindSoftList(RecyclerViewPlus rvSoft, ArrayList<App> list) {
        if (rvSoft == null || list == null) {
            return;
        }

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(AppContext.getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvSoft.setLayoutManager(mLinearLayoutManager);
        rvSoft.addItemDecoration(new HorizontalAppsIDecoration());
        rvSoft.setHasFixedSize(true);
        // Stat prefixes and the "soft" suffix are given to the horizontal adapter. Source 189
        // distinguishes these downloads from the game strip's 188.
        softAppAdapter = new SearchHorizontalAppListAdapter(activity, list).setClickStatPrefix("search_recommend_out_click_")
                .setDownloadStatPrefix("search_recommend_out_download_").setStatSuffix("soft").setSource(189);
        rvSoft.setAdapter(softAppAdapter);

    }

    /**
     * Same setup as bindSoftList, for games, with suffix "game" and source 188.
     */
    private void bindGameList(RecyclerViewPlus rvGame, List<App> hotAppList) {
        if (rvGame == null || hotAppList == null) {
            return;
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(AppContext.getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvGame.setLayoutManager(mLinearLayoutManager);
        rvGame.setHasFixedSize(true);
        rvGame.addItemDecoration(new HorizontalAppsIDecoration());
        gameAppAdapter = new SearchHorizontalAppListAdapter(activity, hotAppList).setClickStatPrefix("search_recommend_out_click_")
                .setDownloadStatPrefix("search_recommend_out_download_").setStatSuffix("game").setSource(188);
        rvGame.setAdapter(gameAppAdapter);
    }

    /**
     * Drops null entries and apps already installed on the device, then converts the rest to App
     * objects. A null input converts an empty list.
     */
    private ArrayList<App> toAppList(List<ListAppEntity> listAppEntityList) {
        List<ListAppEntity> list = new ArrayList<>();
        if (listAppEntityList != null) {
            for (int i = 0; i < listAppEntityList.size(); i++) {
                ListAppEntity listAppEntity = listAppEntityList.get(i);
                if (listAppEntity != null && !DeviceUtils.isPackageInstalled(listAppEntity.packageName)) {
                    list.add(listAppEntity);
                }
            }
        }
        return new AppConverter.Builder().convert(list);
    }

    /**
     * 清除layout下所有的childView
     *
     * @param linearLayout 需要清楚的LinearLayout
     */
    private void clearChildViews(@NonNull ViewGroup linearLayout) {

        if (linearLayout == null) {
            return;
        }

        // The count is read once before the loop. Each pass removes the current first child, so
        // the loop removes exactly the original children.
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            linearLayout.removeViewAt(0);
        }
    }

    /**
     * Returns null when the list is empty, the position is past the end, or the row is not an App.
     * The position must not be negative.
     */
    public App getAppAt(int position) {
        if (items != null && items.size() > 0) {
            if (items.size() > position) {
                Object item = items.get(position);
                if (item instanceof App) {
                    return (App) item;
                }
            }
        }

        return null;
    }

    public List<String> getNearbyPackageNames(int position) {
        return collectPackageNames(position, items);
    }

    /**
     * Collects the package at position first, then up to six App packages before it, nearest
     * first, then up to six after it, nearest first. Non-App rows and empty package names are
     * skipped and not counted.
     */
    public static List<String> collectPackageNames(int position, List<Object> data) {
        if (data != null && data.size() > 0) {
            if (data.size() > position) {
                List<String> results = new ArrayList<>();
                Object item = data.get(position);
                if (item instanceof App) {
                    App selectedApp = (App) item;
                    if (!TextUtils.isEmpty(selectedApp.packageName)) {
                        results.add(selectedApp.packageName);
                    }
                }
                // Example: with App rows everywhere and position 10, the result is packages 10, 9
                // to 4, then 11 to 16, thirteen names in all. It returns null when data is empty
                // or position is past the end.
                int maxCount = 6;
                int count = 0;
                for (int i = position - 1; i >= 0; i--) {
                    Object previousItem = data.get(i);

                    if (previousItem instanceof App) {
                        App previousApp = (App) previousItem;
                        if (!TextUtils.isEmpty(previousApp.packageName)) {
                            results.add(previousApp.packageName);
                            count++;
                            if (count == maxCount) {
                                break;
                            }
                        }
                    }
                }

                count = 0;
                for (int i = position + 1; i < data.size(); i++) {
                    Object nextItem = data.get(i);

                    if (nextItem instanceof App) {
                        App nextApp = (App) nextItem;
                        if (!TextUtils.isEmpty(nextApp.packageName)) {
                            results.add(nextApp.packageName);
                            count++;
                            if (count == maxCount) {
                                break;
                            }
                        }
                    }
                }

                return results;

            }
        }
        return null;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    /**
     * Only recommended apps (isRecom 1) are remapped: 51 to 55, 52 to 56, 53 to 57. Every other
     * pair is returned unchanged, so 54 with isRecom 1 stays 54.
     */
    public int remapCode(int searchType,int isRecom) {
        if (isRecom == 1) {
            switch (searchType) {
            case 51:
                searchType = 55;
                break;
            case 52:
                searchType = 56;
                break;
            case 53:
                searchType = 57;
                break;        
            }
        }
        return searchType;
    }

    public interface WordLongClickListener{
        void onWordLongClick(String word);
    }

    /**
     * Receives user actions from the rows. Rows that are not bound here, such as the hot-search
     * holder, get the listener passed in and call it themselves.
     */
    public interface SearchActionListener{

        void onListItemClick(int position);
        void onAppClick(App app, int position);
        void onAppDownloadClick(App app, int position,int pos);

        void onHotSearchWordClick(HotSearchWord hotSearchWord);

        void onHotWordClick(String word);

        void onSuggestionClick(String keyword, String suggestion);

        void onClearHistory();

        void onHistoryWordClick(String word);

        void onHistoryGoClick(String word);

        void onHistoryWordRemoved(String word);

        void onHistoryEmpty();
    }

    /**
     * Queried when the last content row binds. loadMore is called only while hasMore is true and
     * isLoading is false.
     */
    public interface LoadMoreListener{
        void loadMore();

        boolean isLoading();

        boolean hasMore();
    }
}
