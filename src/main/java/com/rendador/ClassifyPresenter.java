/*
 * Drives a classify screen in two parts. Category data is shown first from a Gson JSON copy kept
 * through PrefsHelper, then refreshed from the network when the stored request time is not today.
 * A paged app list is fetched one page at a time through a PageCall. Each page load builds an
 * RxJava chain that fetches on the io scheduler, converts the response and delivers it on the main
 * thread. Starting a load cancels the previous loader, and the chain's stages check their own
 * loader's flag. Nothing reaches a null view.
 */
package com.rendador;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.ClassifyData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.common.applist.adapter.AppListAdapter2;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.ui.home.common.ClassifyView;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClassifyPresenter implements AppListAdapter2.LoadMoreCallback, AuthorityPresenterContract {
    /**
     * The time is written first and the result reflects only the JSON write. Null data writes
     * nothing and returns false.
     */
    private boolean cacheClassify(ClassifyData classifyData) {
        if (classifyData == null) {
            return false;
        }
        String classifyJson = new Gson().toJson(classifyData);
        PrefsHelper.putLong2("key_classify_request_time2", System.currentTimeMillis());
        return PrefsHelper.putString2("key_classify_data2", classifyJson);
    }

    /**
     * An empty store gives null, and so does stored JSON that fails to parse, so a corrupt copy
     * behaves like no copy.
     */
    private ClassifyData readCachedClassify() {
        String classifyStr = PrefsHelper.getString("key_classify_data2", "");
        try {
            if (!TextUtils.isEmpty(classifyStr)) {
                return new Gson().fromJson(classifyStr, ClassifyData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the cache pass with data sets dataShown. A network pass with null data shows the empty
     * state only if nothing was shown, so cached content survives a failed refresh. Null fields
     * are skipped one by one.
     */
    private void showClassifyData(ClassifyData classifyData, boolean isCache) {
        if (view == null) {
            return;
        }
        if (classifyData != null) {
            if (classifyData.cateIcon != null) {
                view.showIconList(classifyData.cateIcon);
            }
            if (classifyData.soft != null) {
                view.showClassifyList(classifyData.soft);
            }
            if (classifyData.game != null) {
                view.showSubClassifyList(classifyData.game);
            }
            if (isCache) {
                dataShown = true;
            }
        } else if (!isCache) {
            if (!dataShown) {
                showEmptyState();
            }
        }
    }

    private boolean isCacheExpired() {
        //每天更新一次
        return !DateUtils.isToday(PrefsHelper.getLong("key_classify_request_time2", 0));
    }

    /**
     * Drops the raw response once its loader is cancelled, before ResultMapper can overwrite the
     * presenter's pageBean.
     */
    class ResponseFilter implements Func1 {

        final ClassifyPageLoader loader;

        ResponseFilter(ClassifyPageLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object call(Object args) {
            return filter((AppListResponse) args);
        }

        public Boolean filter(AppListResponse response) {
            return !loader.isCancelled();
        }
    }

    /**
     * Delivered on the main thread. It only acts while its own loader is not cancelled.
     */
    class PageSubscriber extends Subscriber<ResultPage> {
        final ClassifyPageLoader loader;

        PageSubscriber(ClassifyPageLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onNext(ResultPage r) {
            handlePage(r);
        }

        /**
         * A cancelled loader leaves loading alone, because restartLoader has already set it to
         * true for the loader that replaced it.
         */
        @Override
        public void onCompleted() {
            if (!loader.isCancelled()) {
                loader.presenter.loading = false;
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!loader.isCancelled()) {
                loader.presenter.loading = false;
                loader.presenter.onPageFailed();
            }
        }

        public void handlePage(ResultPage page) {
            if (!loader.isCancelled()) {
                // A null page from ResultMapper, or one without items, goes through onError, which
                // clears loading and reports the failure.
                if (page == null || page.items == null) {
                    onError(new Exception());
                    return;
                }
                loader.presenter.showPage(page);
            }
        }
    }

    class ResultFilter implements Func1 {

        final ClassifyPageLoader loader;

        ResultFilter(ClassifyPageLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object call(Object args) {
            return filter((ResultPage) args);
        }

        public Boolean filter(ResultPage page) {
            return !loader.isCancelled();
        }
    }

    class ResultMapper implements Func1 {

        final ClassifyPageLoader loader;

        ResultMapper(ClassifyPageLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object call(Object args) {
            return map((AppListResponse) args);
        }

        /**
         * Runs off the main thread and stores result.page into pageBean before showPage reads it.
         * An incomplete response becomes null, which PageSubscriber treats as an error.
         */
        public ResultPage map(AppListResponse result) {
            if (result == null || result.items == null || result.page == null) {
                return null;
            }
            loader.presenter.pageBean = result.page;
            return loader.presenter.toClassifyPage(result);
        }
    }

    class PageFetcher implements Observable.OnSubscribe {

        final ClassifyPageLoader loader;

        PageFetcher(ClassifyPageLoader loader) {
            this.loader = loader;
        }

        @Override
        public void call(Object args) {
            fetch((Subscriber<? super AppListResponse>) args);
        }

        /**
         * loadNextPage blocks, and each run advances one page. A failed response or missing data
         * becomes WebServiceConnectionException, and thrown exceptions go to onError. With no
         * pageCall, no event is emitted at all.
         */
        public void fetch(Subscriber<? super AppListResponse> subscriber) {
            if (loader.presenter.pageCall != null) {
                AppListResponse result = null;
                try {
                    PageListResponse response = loader.presenter.pageCall.loadNextPage();
                    if (ServiceProxy.isSuccess(response)) {
                        if (response.getData() != null) {
                            result = new ListAppMapper().convert((PageListBean) response.getData());
                        }
                    }
                    if (result != null) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new WebServiceConnectionException());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }
    }

    class ClassifyPageLoader extends Loader {
        final ClassifyPresenter presenter;

        ClassifyPageLoader(ClassifyPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void execute() {
            // The fetch runs on io, the two cancellation filters surround the mapping, and
            // observeOn moves delivery to the main thread only for the subscriber.
            Observable.create(new PageFetcher(this)).subscribeOn(Schedulers.io())
                    .filter(new ResponseFilter(this))
                    .map(new ResultMapper(this))
                    .filter(new ResultFilter(this)).
                    observeOn(MainThreadScheduler.getScheduler()).subscribe(new PageSubscriber(this));
        }
    }

    /**
     * Cancelling only sets a flag that later stages read. It does not interrupt a fetch already
     * running.
     */
    abstract class Loader {
        private boolean cancelled;

        boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        abstract void execute();
    }


    /**
     * Calls view.onRequestStart only while dataShown is false, so it has no effect once cached
     * data was shown.
     */
    final void showEmptyState() {
        if (view == null) {
            return;
        }

        if (!dataShown) {
            view.onRequestStart();
        }
    }


    @Override
    public void showAuthorityTip() {

    }

    /**
     * With the view cleared, every view-guarded method returns early until setView is called
     * again.
     */
    @Override
    public void hideAuthorityTip() {
        view = null;
    }

    /**
     * 取数据部分开始
     */

    private String requestKey;
    PageCall<ListAppEntity> pageCall;
    Loader pageLoader;
    /**
     * Paging info from the last mapped response. It is null until the first page arrives and is
     * reset when the request key changes.
     */
    PageBean pageBean;
    private boolean dataShown = false;
    private ClassifyView view;
    volatile boolean loading = false;

    /**
     * From this page number on, showPage offers retry and isLoading returns true, which stops
     * further load-more.
     */
    private static final int MAX_PAGE_COUNT = 10;

    /**
     * Returns early for an empty key or a missing view. The same key reuses the existing pageCall,
     * so the list continues from where it was.
     */
    public void startLoad(String requestKey, int sortType) {
        if (TextUtils.isEmpty(requestKey) || view == null) {
            return;
        }
        view.showError();
        prepareRequest(requestKey, sortType);
        restartLoader();
    }

    /**
     * Shows the cached copy at once, then, only if it is expired, requests categories and tags.
     * Success caches and redisplays the data, and failure goes to showEmptyState.
     */
    public void refresh() {
        ClassifyData cacheClassify = readCachedClassify();
        showClassifyData(cacheClassify, true);
        if (isCacheExpired()) {
            Observable.create(new Observable.OnSubscribe<ClassifyData>() {
                @Override
                public void call(final Subscriber<? super ClassifyData> subscriber) {
                    ApiClient.get().getCategoriesAndTags().enqueue(new Callback2<Response<ClassifyData>>() {
                        @Override
                        public void onSuccess(Call2<Response<ClassifyData>> call, Response<ClassifyData> response) {
                            if (ServiceProxy.isSuccess(response)) {
                                subscriber.onNext(response.getData());
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new WebServiceConnectionException());
                            }
                        }

                        @Override
                        public void onFailure(Call2<Response<ClassifyData>> call, Throwable t) {
                            subscriber.onError(t);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.getScheduler())
            .subscribe(new ClassifySubscriber(this));
        }
    }

    class ClassifySubscriber extends Subscriber<ClassifyData> {

        final ClassifyPresenter presenter;

        ClassifySubscriber(ClassifyPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onNext(ClassifyData args) {
            handleData(args);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            presenter.showEmptyState();
        }

        /**
         * Caches before displaying. With null data nothing is written, and the empty state appears
         * only if nothing was shown.
         */
        public void handleData(ClassifyData data) {
            presenter.cacheClassify(data);
            presenter.showClassifyData(data, false);
        }
    }


    public void setView(ClassifyView view) {
        this.view = view;
    }

    /**
     * Cancelling first stops the old chain from delivering or resetting loading for the new one.
     * loading is set before execute, so hasMore reports false at once.
     */
    private void restartLoader() {
        if (pageLoader != null) {
            pageLoader.cancel();
        }
        loading = true;
        pageLoader = new ClassifyPageLoader(this);
        pageLoader.execute();
    }

    /**
     * Page 1 goes to the top banner and later pages go to the bottom one. For example, nowPage 10
     * with more pages shows retry, while no more pages hides content on any page.
     */
    private void showPage(ResultPage result) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        if (pageCall.getRequestPage() == 1) {
            view.showTopBanner(result);
        } else {
            view.showBottomBanner(result);
        }


        if (!hasMorePages()) {
            view.hideContent();
        } else if (pageBean.getNowPage() >= MAX_PAGE_COUNT) {
            //达到最大翻页数显示重试
            view.showRetry();
        }
    }

    /**
     * A failure on page 1 resets the views, and later failures show the empty view. Without a
     * pageCall nothing happens.
     */
    final void onPageFailed() {
        if (view == null || pageCall == null) {
            return;
        }

        view.hideLoading();
        if (pageCall.getRequestPage() == 1) {
            view.resetViews();
        } else {
            view.showEmpty();
        }
    }



    /**
     * Also called by loadMore, so each load-more restarts the loader on the same pageCall, which
     * fetches its next page.
     */
    public void retry() {
        if (view == null) {
            return;
        }
        view.onRequestEnd();
        restartLoader();
    }

    /**
     * Only a new non-empty key replaces pageCall and clears pageBean. A repeated key with another
     * sortType keeps the old request unchanged.
     */
    private void prepareRequest(String requestKey, int sortType) {
        if (!TextUtils.isEmpty(requestKey) && !requestKey.equals(this.requestKey)) {
            this.pageBean = null;
            this.requestKey = requestKey;
            this.pageCall = GameListRequestFactory.getInstance().create(this.requestKey, AppParamUtil.getSortParam(sortType));
        }
    }

    private ResultPage toClassifyPage(AppListResponse response) {
        if (response != null && response.items != null) {
            List<Object> list = new ArrayList<>();
            list.addAll(response.items);
            ResultPage result = new ResultPage();
            result.items = list;
            return result;
        }
        return null;
    }

    private boolean hasMorePages() {
        return pageBean != null && pageBean.hasMore();
    }

    /**
     * Example: no refresh, hasMore true and nowPage 3 gives false. Reaching nowPage 10, or running
     * out of pages, gives true.
     */
    @Override
    public boolean isLoading() {
        if (view != null && view.isRefreshing()) {
            return true;
        }
        return !hasMorePages() || pageBean.getNowPage() >= MAX_PAGE_COUNT;

    }

    /**
     * Does nothing while pageBean is null, which is the case before the first page and after a key
     * change.
     */
    @Override
    public void loadMore() {
        if (hasMorePages()) {
            retry();
        }
    }

    @Override
    public boolean hasMore() {
        return !loading;
    }
}
