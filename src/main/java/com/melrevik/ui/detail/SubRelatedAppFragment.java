/*
 * Shows the related-apps page of an app detail screen: a list of apps sharing the app's first tag,
 * a list from the app's category, and the guess-you-like list that the superclass builds. The app,
 * page position and header height come from the fragment arguments in onAttach. initView then
 * derives the category and tag and starts the tag request through TagAppPresenter. Results arrive
 * through the AppListUpdateView callbacks, and a non-empty tag result or showLoading3 starts the
 * category request. The two done flags decide when to show the load-failure view, and download
 * events from the data center refresh the status of every built item view.
 */
package com.melrevik.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.ui.applist.AppListActivity;
import com.melrevik.ui.widget.NotifyingScrollView;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.GuessTitleHelper;
import com.rendador.AppListUpdateView;
import com.rendador.GuessYouLikePresenter;
import com.rendador.TagAppPresenter;
import com.rendador.ViewListener;

import java.util.List;

/**
 * Registers itself both as the presenter's view and as a data-center observer, so the presenter
 * callbacks and the download-event handler all update the same section views.
 */
public class SubRelatedAppFragment extends GuessULikeFragment implements DataObserver, AppListUpdateView {
    private TextView guessLikeTitle;
    private TextView secondClassifyTitle;
    private TextView firstClassifyTitle;
    private TextView secondClassifyShowAll;
    private TextView firstClassifyShowAll;
    private LinearLayout secondClassifyContainer;
    private LinearLayout firstClassifyContainer;
    private LinearLayout secondClassifyLayout;
    private LinearLayout firstClassifyLayout;

    private NotifyingScrollView scrollView;
    /**
     * Top padding applied to the content and loading views so they start below the shared detail
     * header; read from the "HeaderHeight" argument.
     */
    private int headerHeight;
    private int scrollViewHeight;
    /**
     * Page index from the "position" argument, passed with every scroll report so the listener can
     * tell which page scrolled.
     */
    private int position;

    private TagAppPresenter presenter;
    private String categoryId;
    private String categoryTitle;
    private String sourceType;
    private ClassifyTag classifyTag;
    private LinearLayout contentLayout;
    /**
     * Guards requestData so only one tag request runs; only the retry listener clears it.
     */
    private boolean isRequesting = false;
    /**
     * Builds the tag section (click classify 2, from_where 177); firstAdapter builds the category
     * section (click classify 1, from_where 178).
     */
    private GuessLikeViewBuilder secondAdapter;
    private GuessLikeViewBuilder firstAdapter;
    /**
     * firstLoadDone is set by showLoading and secondLoadDone by hideLoading3; tryShowGuessLike
     * needs both set before it can report a failure.
     */
    private boolean firstLoadDone = false;
    private boolean secondLoadDone = false;

    // 同类下载点击事件
    private ViewListener downloadClickListener2 = new ViewListener() {
        @Override
        public void onViewBound(View view, int i, String text) {
            // Reports only when the bound text is exactly "下载", so other button states send no
            // download statistic.
            if (!TextUtils.isEmpty(text) && "下载".equals(text)) {
                if (view != null) {
                    int clickType = 0;
                    Object tag = view.getTag(R.id.click_classify);
                    if (tag != null) {
                        try {
                            // An Integer tag unboxes here; any other tag type throws, the
                            // exception is swallowed and clickType stays 0, so nothing is
                            // reported.
                            clickType = (int) tag;
                        } catch (Exception e) {}
                    }
                    if (clickType == 1) {
                        StatisticReporter.report("appdetail_related_1_download");
                    } else if (clickType == 2) {
                        StatisticReporter.report("appdetail_related_2_download");
                    }
                }
            }
        }

        @Override
        public void onAction() {}
    };

    //同类item点击事件
    private View.OnClickListener itemClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickType = 0;
            Object tag = v.getTag(R.id.click_classify);
            if (tag != null) {
                try {
                    clickType = (int) tag;
                } catch (Exception e) {}
            }
            if (clickType == 1) {
                StatisticReporter.report("appdetail_related_1_click");
            } else if (clickType == 2) {
                StatisticReporter.report("appdetail_related_2_click");
            }
            // The App bound to the clicked view under R.id.download_item supplies both the sid and
            // the serialized app for the detail screen.
            App app = (App) v.getTag(R.id.download_item);
            Intent detailIntent = new Intent(AppContext.getContext(), DetailActivity.class);
            detailIntent.putExtra("sid", app.sid);
            detailIntent.putExtra(App.class.getSimpleName(), app);
            // from_where repeats the number the matching builder was created with: 178 for
            // classify 1 and 177 for classify 2. A view with classify 0 gets no from_where extra.
            if (clickType == 1) {
                detailIntent.putExtra("from_where", 178);
            } else if (clickType == 2) {
                detailIntent.putExtra("from_where", 177);
            }
            // A detached fragment cannot start activities itself, so the application context is
            // used, and Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-activity
            // context.
            if (getActivity() == null || !isAdded()) {
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(detailIntent);
            } else {
                getActivity().startActivity(detailIntent);
            }
        }
    };

    @Override
    protected String getSourceTag() {
        return "subrelatedfragment";
    }

    @Override
    protected int getFromWhere2() {
        return 179;
    }

    @Override
    protected GuessYouLikePresenter createLoader() {
        // The presenter is created once and then reused, so repeated createLoader calls keep the
        // same listener and request state.
        if (presenter == null) {
            presenter = new TagAppPresenter(app, isRefreshable());
            presenter.setListener(this);
        }
        return presenter;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            // app must be set here, before initView, because parseAppInfo and requestData run only
            // when app is non-null.
            app = (App) getArguments().getSerializable("app");
            position = getArguments().getInt("position");
            headerHeight = getArguments().getInt("HeaderHeight");
        }
        // Registration is what makes onDataChanged receive install, upgrade and download events.
        dataCenter.addObserver(this);
    }

    @Override
    protected void initLoadingViews(View rootView) {
        super.initLoadingViews(rootView);
        if (loadingContainer != null) {
            // Shifts the loading view down by the header height so it is not hidden under the
            // header.
            loadingContainer.setPadding(0, headerHeight, 0, 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The related layout is inflated into the fragment's own root view and bound right away.
        View contentView = inflateView(LayoutInflater.from(getActivity()), R.layout.fragment_app_related, (ViewGroup) view);
        bindViews(contentView);
        showTopicLoaded();
    }

    @Override
    protected void initView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        super.initView(inflater, contentView, savedInstanceState);
        // If bindViews has already run, scrollView is set and the layout is not inflated a second
        // time.
        if (scrollView == null) {
            View view = inflateView(inflater, R.layout.fragment_app_related, (ViewGroup) contentView);
            bindViews(view);
        }
        setScrollListener();
        if (app != null) {
            selectedIndex = app.sid;
            parseAppInfo();
            // The request starts only after parseAppInfo, because it needs classifyTag and
            // sourceType.
            requestData();
        }
    }

    private void requestData() {
        if (!isRequesting) {
            isRequesting = true;
            showFetching();
            // The tag request is issued first; the category request follows from showApps or
            // showLoading3.
            presenter.loadTagApps(classifyTag, sourceType, true, app.sourceFrom);
        }
    }

    private void bindViews(View view) {
        if (view == null) return;
        guessLikeTitle = (TextView) view.findViewById(R.id.guess_you_like_title);
        secondClassifyTitle = (TextView) view.findViewById(R.id.second_classify_title);
        firstClassifyTitle = (TextView) view.findViewById(R.id.first_classify_title);
        secondClassifyShowAll = (TextView) view.findViewById(R.id.second_classify_showall);
        firstClassifyShowAll = (TextView) view.findViewById(R.id.first_classify_showall);
        secondClassifyContainer = (LinearLayout) view.findViewById(R.id.second_classify_container);
        firstClassifyContainer = (LinearLayout) view.findViewById(R.id.first_classify_container);
        secondClassifyLayout = (LinearLayout) view.findViewById(R.id.ll_second_classify_layout);
        firstClassifyLayout = (LinearLayout) view.findViewById(R.id.ll_first_classify_layout);

        scrollView = (NotifyingScrollView) view.findViewById(R.id.sub_related_scrollview);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        // With overscroll disabled, the scroll offset stays within range while it is mirrored to
        // the header.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        initViews(view);
        // The top view is padded by the header height so the first section starts below the
        // header.
        view.findViewById(R.id.sub_detail_top).setPadding(0, headerHeight, 0, 0);
        firstClassifyShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticReporter.report("appdetail_related_1_all");
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                intent.putExtra("name", categoryTitle);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("from_where", 61);
                intent.putExtra("isDetailTag", true);
                intent.putExtra("sourceFrom", AppParamUtil.convertSourceFrom(app.sourceFrom));
                startActivity(intent);
            }
        });
        secondClassifyShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticReporter.report("appdetail_related_2_all");
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                intent.putExtra("name", classifyTag.tag);
                intent.putExtra("from_where", 62);
                intent.putExtra("tagId", classifyTag.tagId);
                intent.putExtra("classtype", "" + app.type_id);
                intent.putExtra("isDetailTag", true);
                intent.putExtra("sourceFrom", AppParamUtil.convertSourceFrom(app.sourceFrom));
                startActivity(intent);
            }
        });


        // The minimum height can only be computed once the ScrollView has been laid out and has a
        // real height.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAdded()) return;
                // Example: height 1000, header 300, tab 90 and 48dp as 144 give a minimum of
                // 1000+300-90-144 = 1066. This is taller than the viewport, so short content can
                // still scroll the header away.
                scrollViewHeight = scrollView.getHeight();
                //最小高度 = ScrollView高度 + 头部高度 - tab高度 - 48dp
                scrollView.getChildAt(0).setMinimumHeight(scrollViewHeight + headerHeight - getResources().getDimensionPixelOffset(
                        R.dimen.detail_tab_height) - getResources().getDimensionPixelOffset(R.dimen.default_48dp));
                scrollView.setFillViewport(true);
                // The listener removes itself after the first layout so the height is set once;
                // before API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // 加载失败后点击重试
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets requestData pass its guard again after a failure.
                isRequesting = false;
                requestData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstAdapter != null) {
            // Emptying the builders' app lists at destroy stops later download refreshes from
            // working on stale items.
            firstAdapter.setApps(null);
        }
        if (secondAdapter != null) {
            secondAdapter.setApps(null);
        }
    }

    @Override
    public void syncHeaderOffset(int mHeaderOffsetY, int minHeaderOffsetY) {
        if (scrollView == null) {
            return;
        }
        // The header offset is zero or negative as the header moves up, so negating it gives the
        // scroll position. For example, an offset of -120 scrolls to y=120.
        scrollView.scrollTo(0, -mHeaderOffsetY);
        if (scrollListener != null) {
            // Sends a scroll report with zero coordinates so the listener learns that this page
            // was moved to match the header.
            scrollListener.onScrollViewScrolled(scrollView, 0, 0, 0, 0, position);
        }
    }

    private void parseAppInfo() {
        if (app != null) {
            categoryId = app.category_id;
            categoryTitle = app.category_title;
            // Only type_id 17 maps to "soft"; every other value requests "game" apps.
            sourceType = app.type_id == 17 ? "soft" : "game";
            if (app.tagList != null && !app.tagList.isEmpty()) {
                // When tagList is null or empty, classifyTag stays null and is still passed to
                // loadTagApps.
                classifyTag = app.tagList.get(0);//取第一个标签
            }
        }
    }

    private void setScrollListener() {
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt) {
                // Every scroll change is forwarded with this page's position so the host can move
                // the shared header.
                if (scrollListener != null) {
                    scrollListener.onScrollViewScrolled(view, l, t, oldl, oldt, position);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        // The superclass list is ready here; the title is filled and the content revealed only
        // while app is set.
        if (!isAdded()) return;
        if (app != null) {
            guessLikeTitle.setText(GuessTitleHelper.getTitle());
            showTopicLoaded();
            contentLayout.setVisibility(View.VISIBLE);
            if (container != null) {
                trackExposure(container, 2, "appdetail_related_guess_show");
            }
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (!isAdded()) return;
        // Marks this load stage as finished; a failure is reported only once hideLoading3 has also
        // run.
        firstLoadDone = true;
        tryShowGuessLike();
    }

    @Override
    public void showApps(List<App> apps) {
        if (!isAdded()) return;
        // An empty or null tag result leaves the tag section hidden and does not start the
        // category request.
        if (apps != null && !apps.isEmpty()) {
            secondClassifyTitle.setText(R.string.appdetail_classify2_title);
            // A new builder replaces the old one, and removeAllViews clears earlier rows so that a
            // repeated call does not duplicate items.
            secondAdapter = new GuessLikeViewBuilder(apps, 177, getActivity());
            secondAdapter.setClickClassify(2);
            secondAdapter.setClickHandler(downloadClickListener2);
            secondAdapter.setClickListener(itemClickListener2);
            secondClassifyContainer.removeAllViews();
            for (int i = 0; i < apps.size(); i++) {
                // Items are numbered from 1, so the first app gets index 1.
                View view = secondAdapter.createView(apps.get(i), i + 1);
                secondClassifyContainer.addView(view);
            }
            secondClassifyLayout.setVisibility(View.VISIBLE);
            // Chains the category request right after the tag section is built.
            reloadItem(3);
            presenter.loadByKeyword(categoryId, app.sourceFrom);
            showTopicLoaded();
            contentLayout.setVisibility(View.VISIBLE);
            trackExposure(secondClassifyContainer, 0, "appdetail_related_2_show");
        }
    }

    @Override
    public void appendApps(List<App> apps) {

        if (!isAdded()) return;

        if (apps != null && !apps.isEmpty()) {
            // The section title inserts the app's category title into the string resource.
            firstClassifyTitle.setText(getString(R.string.appdetail_classify_title, categoryTitle));
            firstAdapter = new GuessLikeViewBuilder(apps, 178, getActivity());
            firstAdapter.setClickClassify(1);
            firstAdapter.setClickHandler(downloadClickListener2);
            firstAdapter.setClickListener(itemClickListener2);
            firstClassifyContainer.removeAllViews();
            for (int i = 0; i < apps.size(); i++) {
                View view = firstAdapter.createView(apps.get(i), i + 1);
                firstClassifyContainer.addView(view);
            }
            firstClassifyLayout.setVisibility(View.VISIBLE);
            showTopicLoaded();
            contentLayout.setVisibility(View.VISIBLE);
            // Exposure is tracked on the category container under type 1, matching its click
            // classify.
            trackExposure(firstClassifyContainer, 1, "appdetail_related_1_show");
        }
    }

    @Override
    public void showLoading3() {
        // Starts the category request on this path as well, so it runs even when showApps never
        // built the tag section.
        reloadItem(3);
        presenter.loadByKeyword(categoryId, app.sourceFrom);
    }

    @Override
    public void hideLoading3() {
        if (!isAdded()) return;
        secondLoadDone = true;
        tryShowGuessLike();
    }

    private void tryShowGuessLike() {
        // The failure view appears only when both stages are done and nothing was built. Example:
        // an empty tag result, an empty category result and a null superclass adapter, after
        // showLoading and hideLoading3 have both run, leads to showLoadFail.
        if (secondAdapter == null && adapter == null && firstLoadDone && firstAdapter == null && secondLoadDone) {
            showLoadFail();
        }
    }

    @Override
    public void onDataChanged(DataEvent de, Object data) {
        // Events that arrive after the fragment has lost its activity are ignored.
        if (getActivity() == null) {
            return;
        }
        if (data instanceof Pair) {
            Pair<String, Object> dataPair = (Pair<String, Object>) data;
            // Every recognised key, whether inside a Pair or as a plain String, leads to the same
            // refresh; unknown keys do nothing.
            if (dataPair.first.equals("pref.app.install") || dataPair.first.equals("pref.app.remove")) {
                refreshDownloadStatus();
            } else if (dataPair.first.equals("pref.upgrade.num")) {
                refreshDownloadStatus();
            } else if (dataPair.first.equals("pref.download.status.change")) {
                refreshDownloadStatus();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                refreshDownloadStatus();
            } else if ("pref.download.load.completed".equals(data)) {
                refreshDownloadStatus();
            }
        }
    }

    private void refreshDownloadStatus() {
        // The superclass list is refreshed first, then each built section; a builder that was
        // never created is skipped.
        refreshAdapter();
        if (secondAdapter != null) {
            secondAdapter.refreshViews();
        }
        if (firstAdapter != null) {
            firstAdapter.refreshViews();
        }
    }
}
