/*
 * Shows a two-pane category browser: a list of category titles and a paged app list for the
 * selected category. initView reads the type and origin arguments, builds the presenter, wires
 * views and adapters, then asks the presenter to refresh, and the presenter answers through the
 * view callbacks below. Titles arrive through showClassifyList when the type is 2 or
 * showSubClassifyList when it is 1, and row 0 is then selected automatically. Each selection
 * starts a load for its cateId: the first page replaces dataList in showTopBanner and later pages
 * are appended in showBottomBanner. selectedItem is shared state that drives loading, retries, the
 * "check all" header and the binder list type.
 */
package com.melrevik.ui.home.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.BaseIconInfo;
import com.melrevik.data.model.ClassifyItem;
import com.melrevik.library.ui.fragment.MultiPageListFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.applist.activity.ClassifyListActivity;
import com.melrevik.ui.common.applist.adapter.AppListAdapter2;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder2;
import com.melrevik.ui.widget.multitype.HeaderViewProvider;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.AppListView;
import com.rendador.ClassifyPresenter;
import com.rendador.NullChecker;
import com.rendador.ResultPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubClassifyFragment extends MultiPageListFragment implements ClassifyView, AppListView {

    private RecyclerView appList;
    private ListView titleList;
    protected SubClassifyAppViewBinder<App, SubClassifyAppViewBinder.ViewHolder> appViewBinder;

    private ClassifyPresenter presenter;
    private ClassifyAdapter titleAdapter;
    private AppListAdapter2 appAdapter;

    private View loadingView;
    private View loadingBar;
    private View loadFailView;

    /**
     * classifyType and classifyFrom stay -1 when no arguments were given, so every branch keyed on
     * 1 or 2 is skipped: no statistics, no from_where extra, and neither title callback shows
     * anything.
     */
    private int classifyType = -1;
    private int classifyFrom = -1;
    /**
     * Makes initView run its body only once per instance, so the presenter, views and adapters are
     * not built a second time if initView is called again.
     */
    private boolean initialized;
    /**
     * Index of the last tapped title row, appended to the "more" statistics key; the automatic
     * selection of row 0 does not set it.
     */
    private int selectedPosition;

    /**
     * Category whose apps are loaded; stays null until a row with a non-empty cateId is selected,
     * and every retry path and the header depend on it.
     */
    private ClassifyItem selectedItem;

    /**
     * Backing list handed to appAdapter once; showTopBanner clears and refills it and
     * showBottomBanner appends, so it must remain the same instance the adapter holds.
     */
    protected ArrayList<Object> dataList;
    private TextView checkAllView;

    protected HomeCallback appCallback = new HomeCallback();

    /**
     * The two classify keys are read back in initView; from_where is not read anywhere in this
     * class.
     */
    public static SubClassifyFragment newInstance(int classifyType, int classifyFrom, int fromWhere) {
        SubClassifyFragment subClassifyFragment = new SubClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.melrevik.extra.mClassifyType", classifyType);
        bundle.putInt("com.melrevik.extra.mClassifyFrom", classifyFrom);
        bundle.putInt("from_where", fromWhere);
        subClassifyFragment.setArguments(bundle);
        return subClassifyFragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {

        if (initialized){
            return;
        }
        initialized = true;

        super.initView(inflater, rootView, savedInstanceState);

        if(getArguments() != null) {
            classifyType = getArguments().getInt("com.melrevik.extra.mClassifyType");
            classifyFrom = getArguments().getInt("com.melrevik.extra.mClassifyFrom");
        }

        // The presenter must exist before initAdapters, which registers it as the load-more
        // callback. setView routes the presenter callbacks here until onDestroy detaches it.
        presenter = new ClassifyPresenter();
        presenter.setView(this);

        // initViews must run before initAdapters, because initAdapters dereferences appList, which
        // initViews looks up.
        View view = inflateView(inflater, R.layout.sub_classify_fragment_layout, (ViewGroup) rootView);
        initViews(view);
        inflateFootViewInGroup(inflater, (ViewGroup) view);
        initAdapters();
        requestData();

    }

    private void initAdapters() {
        // The null check builds the adapter, binder, header and footer only once, even though
        // dataList is also created here.
        if(appAdapter == null) {

            dataList = new ArrayList<>();
            appAdapter = new AppListAdapter2(getActivity());
            appAdapter.setLoadMoreCallback(presenter);
            appAdapter.setItems(dataList);
            // Must come after appAdapter is created, since initAppViewBinder registers the binder
            // with it.
            initAppViewBinder();
            appList.setLayoutManager(new LinearLayoutManager(getActivity()));
            appList.setAdapter(appAdapter);
            // The header is created lazily and may exist before any category is selected, so its
            // visibility is set here and again in showTopBanner. It is visible only when the
            // selected item has at least one tag, the same test openClassifyList applies before
            // reading tagList.get(0).
            appAdapter.setHeaderProvider(new HeaderViewProvider() {
                @Override
                protected View createView(LayoutInflater inflater, ViewGroup parent) {
                    View headerView = inflater.inflate(R.layout.sub_classify_check_all, parent, false);
                    checkAllView = (TextView)headerView.findViewById(R.id.tv_sub_classify_check_all);
                    if(selectedItem != null && selectedItem.tagList != null && selectedItem.tagList.size() > 0) {
                        checkAllView.setVisibility(View.VISIBLE);
                    } else {
                        checkAllView.setVisibility(View.GONE);
                    }
                    checkAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackMoreClick();
                            openClassifyList();
                        }
                    });
                    return headerView;
                }
            });
            // Returns the same inherited footView instance every time the adapter asks for a
            // footer.
            appAdapter.setFootProvider(new HeaderViewProvider() {
                @Override
                protected View createView(LayoutInflater inflater, ViewGroup parent) {
                    return footView;
                }
            });

            // Both footer views route to reloadData, which asks the presenter to retry the current
            // category.
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadData();
                }
            });

            clickLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadData();
                }
            });

            checkLoadingViews();

        }

    }

    /**
     * Builds a statistics key from the type and origin plus selectedPosition; for example, type 1,
     * origin 2 and position 3 give "yx_classify_more_click_3". Any other type or origin leaves the
     * prefix empty, and nothing is reported.
     */
    private void trackMoreClick() {
        String clickPrev = "";
        if(classifyType == 1) {
            if(classifyFrom == 1) {
                clickPrev = "tj_classify_game_more_click_";
            } else if(classifyFrom == 2) {
                clickPrev =  "yx_classify_more_click_";
            }
        } else if(classifyType == 2) {
            if(classifyFrom == 1) {
                clickPrev = "tj_classify_soft_more_click_";
            } else if(classifyFrom == 2) {
                clickPrev = "rj_classify_more_click_";
            }
        }
        if(!TextUtils.isEmpty(clickPrev)) {
            StatisticReporter.onEvent(clickPrev + selectedPosition);
        }
    }

    /**
     * Same prefix table as trackMoreClick but with different keys and the tapped position passed
     * in; for example, type 2, origin 1 and position 0 give "tj_classify_soft_click_0".
     */
    private void trackClick(int position) {
        String clickPrev = "";
        if(classifyType == 1) {
            if(classifyFrom == 1) {
                clickPrev = "tj_classify_game_click_";
            } else if(classifyFrom == 2) {
                clickPrev =  "yx_classify_click_";
            }
        } else if(classifyType == 2) {
            if(classifyFrom == 1) {
                clickPrev = "tj_classify_soft_click_";
            } else if(classifyFrom == 2) {
                clickPrev = "rj_classify_click_";
            }
        }
        if(!TextUtils.isEmpty(clickPrev)) {
            StatisticReporter.onEvent(clickPrev + position);
        }
    }

    /**
     * Shows a toast when offline; otherwise it retries only once a category has been selected and
     * the presenter exists.
     */
    private void reloadData() {
        if (!NetworkUtil.isNetworkAvailable(AppContext.AppContext()))
            ToastUtil.showToast(R.string.net_error_later_try);
        else {
            if (null != selectedItem && null != presenter)
                presenter.retry();
        }
    }

    /**
     * Opens the full list for the selected category, passing its first tag as categorytag and all
     * tags as a serializable array. from_where is 165 or 166 for type 2 with origin 1 or 2, and
     * 164 or 168 for type 1 with origin 1 or 2; any other combination sends no from_where extra.
     * Nothing starts when the fragment has no activity.
     */
    private void openClassifyList() {
        if(selectedItem != null && selectedItem.tagList != null && selectedItem.tagList.size() > 0) {
            Intent intent = new Intent(getContext(), ClassifyListActivity.class);
            intent.putExtra("categoryid", selectedItem.cateId);
            intent.putExtra("categoryname", selectedItem.cateName);
            intent.putExtra("classtype", selectedItem.getType());
            intent.putExtra("categorytag", selectedItem.tagList.get(0).tag);
            intent.putExtra("tags", (Serializable) selectedItem.getTagsArray());
            intent.putExtra("sourceFrom", selectedItem.sourceFrom);
            if(classifyType == 2) {
                if(classifyFrom == 1) {
                    intent.putExtra("from_where", 165);
                } else if(classifyFrom == 2) {
                    intent.putExtra("from_where", 166);
                }
            } else if(classifyType == 1) {
                if(classifyFrom == 1) {
                    intent.putExtra("from_where", 164);
                } else if(classifyFrom == 2) {
                    intent.putExtra("from_where", 168);
                }
            }
            if(getActivity() != null) {
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Shows the fetching state before the refresh, so the presenter's callbacks can replace it
     * when they arrive.
     */
    private void requestData() {
        if(presenter != null) {
            showFetching();
            presenter.refresh();
        }
    }

    private void initViews(View rootView) {
        if(rootView != null) {

            titleList = (ListView) rootView.findViewById(R.id.lv_cate_title);
            // Hidden until a title callback fills it and makes it visible.
            titleList.setVisibility(View.GONE);
            titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is recorded before trackClick reads it. updateBinderFrom reads
                    // selectedItem, so it has to run after selectCategory.
                    selectedPosition = position;
                    trackClick(position);
                    selectCategory(position);
                    updateBinderFrom();
                }
            });

            appList = (RecyclerView) rootView.findViewById(R.id.rv_app_list);
            appList.setFocusable(false);
            loadingView = rootView.findViewById(R.id.app_list_loading);
            loadingBar = rootView.findViewById(R.id.pb_loading);
            loadFailView = rootView.findViewById(R.id.ll_loaded_fail);

            // Unlike reloadData, this restarts the load for the current category with startLoad
            // rather than calling retry.
            rootView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkAvailable(AppContext.AppContext())) {
                        ToastUtil.showToast(R.string.net_error_later_try);
                    } else {
                        if (null != selectedItem && null != presenter) {
                            presenter.startLoad(selectedItem.cateId, selectedItem.sourceFrom);
                        }
                    }
                }
            });
            // The inherited retry listener repeats the whole first request, titles included.
            setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData();
                }
            });
        }
    }

    /**
     * Loads only when the row holds a ClassifyItem with a non-empty cateId that differs from the
     * current one, so tapping the selected category again does nothing and an out-of-range
     * position is ignored. The local selectedItem shadows the field until it is assigned. Any
     * exception is printed and swallowed.
     */
    private void selectCategory(int position) {
        try {
            checkLoadingViews();
            if(titleAdapter != null && titleAdapter.getCount() > position) {
                Object item = titleAdapter.getItem(position);
                if(item instanceof ClassifyItem) {
                    ClassifyItem selectedItem = (ClassifyItem) item;
                    if(!TextUtils.isEmpty(selectedItem.cateId)) {
                        if(this.selectedItem == null || !selectedItem.cateId.equals(this.selectedItem.cateId)) {
                            this.selectedItem = selectedItem;
                            if(presenter != null) {
                                presenter.startLoad(selectedItem.cateId, selectedItem.sourceFrom);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the binder for App rows and gives it the callback and list type before registering
     * it.
     */
    private void initAppViewBinder() {
        appViewBinder = new SubClassifyAppViewBinder<>();
        attachViewBinder(appViewBinder);
        appAdapter.register(App.class, appViewBinder);
    }

    /**
     * Returns without configuring when the binder is null; otherwise the setters are chained on
     * the returned binder.
     */
    private void attachViewBinder(AppListViewBinder2 viewBinder) {
        if (NullChecker.isNull(viewBinder)) {
            return;
        }

        viewBinder.setHomeCallback(appCallback).setListType(getFromWhere())
                .setActivity(getActivity());
    }

    /**
     * The list type follows the selected cateId: "1000" gives 154, "2000" gives 159, and any other
     * id falls back to getFromWhere().
     */
    private void updateBinderFrom(){
        if (appViewBinder == null || selectedItem == null)
            return;
        if ("1000".equals(selectedItem.cateId)) {
            appViewBinder.setListType(154);
        } else if ("2000".equals(selectedItem.cateId)) {
            appViewBinder.setListType(159);
        } else {
            appViewBinder.setListType(getFromWhere());
        }
    }

    @Override
    public void onRequestStart() {
        if(isAdded()) {
            showLoadFail();
        }
    }

    // Leaves out the categories "1000" and "2000"
    private List<ClassifyItem> filterCategories(List<ClassifyItem> categories) {
        List<ClassifyItem> application = new ArrayList<>();
        if(categories != null) {
            for(ClassifyItem item : categories) {
                if(item != null && !"1000".equals(item.cateId) &&
                        !"2000".equals(item.cateId)) {
                    application.add(item);
                }
            }
        }
        return application;
    }

    /**
     * Acts only when the type is 2; showSubClassifyList is the same path for type 1. The first
     * call creates the adapter and posts the check and selection of row 0, so they run after the
     * list has taken the new adapter. Later calls only replace the items and keep the current
     * selection.
     */
    @Override
    public void showClassifyList(List<ClassifyItem> items) {
        if(!isAdded()) {
            return;
        }
        if(items != null && classifyType == 2) {
            if(classifyFrom == 2) {
                items = filterCategories(items);
            }
            if(titleAdapter == null) {
                titleAdapter = new ClassifyAdapter();
                titleAdapter.setItems(items);
                titleList.setAdapter(titleAdapter);
                try {
                    titleList.post(new Runnable() {
                        @Override
                        public void run() {
                            titleList.setItemChecked(0, true);
                            selectCategory(0);
                            updateBinderFrom();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                titleAdapter.setItems(items);
            }
            titleAdapter.notifyDataSetChanged();
            showTopicLoaded();
            titleList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showClassifyList for classifyType 1: origin 2 drops categories "1000" and "2000",
     * and the first call selects row 0 after the post.
     */
    @Override
    public void showSubClassifyList(List<ClassifyItem> items) {

        if(!isAdded()) {
            return;
        }

        if(items != null && classifyType == 1) {

            if(classifyFrom == 2) {
                items = filterCategories(items);
            }

            if(titleAdapter == null) {
                titleAdapter = new ClassifyAdapter();
                titleAdapter.setItems(items);
                titleList.setAdapter(titleAdapter);
                try {
                    titleList.post(new Runnable() {
                        @Override
                        public void run() {
                            titleList.setItemChecked(0, true);
                            selectCategory(0);
                            updateBinderFrom();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                titleAdapter.setItems(items);
            }
            titleAdapter.notifyDataSetChanged();
            showTopicLoaded();
            titleList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the first page of a category: clearing and scrolling to the top stops the previous
     * category's apps from staying on screen. The header visibility is re-checked because
     * selectedItem may have changed since the header was created.
     */
    @Override
    public void showTopBanner(ResultPage page) {

        if(page == null || appAdapter == null || appList == null) {
            return;
        }

        dataList.clear();
        appList.scrollToPosition(0);

        if(checkAllView != null) {
            if(selectedItem != null && selectedItem.tagList != null && selectedItem.tagList.size() > 0) {
                checkAllView.setVisibility(View.VISIBLE);
            } else {
                checkAllView.setVisibility(View.GONE);
            }
        }

        dataList.addAll(page.items);
        appList.setVisibility(View.VISIBLE);
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the next page after the items already shown.
     */
    @Override
    public void showBottomBanner(ResultPage page) {

        if(page == null || appAdapter == null) {
            return;
        }

        dataList.addAll(page.items);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public void showIconList(@NonNull List<BaseIconInfo> iconInfos) {

    }

    @Override
    public void showError() {
        if(isAdded() && areViewsReady()) {
            loadingView.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if(isAdded()) {
            if(areViewsReady()) {
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
            checkLoadingViews();
        }
    }

    @Override
    public void backToTop() {
    }

    @Override
    public void showRetry() {
        if(isAdded()) {
            showFootClick();
        }
    }

    /**
     * Reports refreshing while the inherited retry view is visible.
     */
    @Override
    public boolean isRefreshing() {
        return isAdded() && retryView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideContent() {
        if(isAdded()) {
            showFootReachBottom();
        }
    }

    /**
     * All three views are non-null only after initViews has found them in the inflated layout.
     */
    private boolean areViewsReady() {
        return loadingView != null && loadFailView != null && loadingBar != null;
    }

    @Override
    public void onRequestEnd() {
        if(isAdded()) {
            showFootLoading();
        }
    }

    @Override
    public void resetViews() {
        if(isAdded() & areViewsReady()) {
            loadingView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        if(isAdded()) {
            showFootRetry();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.hideAuthorityTip();
        }
    }

}
