/*
 * Drives paged loading of an app list into a view. load runs the subclass's PageLoader on an io
 * thread, stores the response's page, optionally strips installed apps, converts the result with
 * convert, and delivers it on the main thread to handleResult. handleResult then calls view
 * callbacks according to the page number and whether more pages exist. Only the latest load is
 * live: each load cancels the previous Task, whose emissions are then filtered out. The loading
 * flag and pendingReload coordinate follow-up loads, and hideAuthorityTip detaches the view so
 * later results are dropped.
 */
package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.http.bean.PageBean;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.common.applist.adapter.AppListAdapter2;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.StringUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class PagedListPresenter<DTO extends AppListResponse, VO extends ResultPage, MvpView extends PageView<VO>> implements AppListAdapter2.LoadMoreCallback, AuthorityPresenterContract {
    /**
     * Paging state from the most recent complete response. While it is null, showProgress reports
     * no more pages and showStateView takes its no-page branch.
     */
    protected PageBean page;
    protected PageLoader<DTO> dataSource;
    protected HomeCallback config;
    protected MvpView view;
    /**
     * Set when a load starts and cleared on completion or error; hasMore reports its inverse.
     */
    protected boolean loading = false;

    protected Task currentTask;

    public PagedListPresenter(HomeCallback config, MvpView view) {
        this.config = config;
        setView(view);
    }

    private void setView(MvpView view) {
        this.view = view;
    }


    private void load(final boolean first, final boolean loadMore) {
        // Created once from config.key on the first load and reused for every later page.
        if (dataSource == null) dataSource = createLoader(config.key);

        // Cancelling only sets a flag. The earlier pipeline keeps running, but every stage checks
        // the flag, so its results never reach the view.
        if (currentTask != null) currentTask.cancel();

        loading = true;

        currentTask = new Task() {
            @Override
            void execute() {
                dataSource.load(first, loadMore)
                        .subscribeOn(Schedulers.io())
                        .filter(new Func1<AppListResponse, Boolean>() {
                            @Override
                            public Boolean call(AppListResponse data) {
                                return !isCancelled();
                            }
                        })
                        .map(new Func1<DTO, VO>() {
                            @Override
                            public VO call(DTO dto) {
                                // An incomplete response becomes null, which handleResult shows as
                                // the state view; page keeps its value from the last complete
                                // response.
                                if (dto == null || dto.items == null || dto.page == null) return null;

                                // page is stored before installed-app filtering, so the
                                // showProgress check in removeInstalledApps sees this response's
                                // paging.
                                page = dto.page;

                                return filterAndConvert(dto);
                            }
                        })
                        .filter(new Func1<VO, Boolean>() {
                            @Override
                            public Boolean call(VO vo) {
                                return !isCancelled();
                            }
                        })
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(new rx.Subscriber<VO>() {

                            @Override
                            public void onNext(VO vo) {
                                if (!isCancelled()) {
                                    onDataReady(vo);

                                    // The result's hasMore is set from this load's first flag,
                                    // after onDataReady has already run.
                                    if (vo != null) vo.hasMore = first;

                                    handleResult(vo);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                if (!isCancelled()) {
                                    onLoadSuccess();

                                    // When a whole page was filtered out, the next page is
                                    // requested at once, and loading stays true throughout.
                                    if (pendingReload) {
                                        pendingReload = false;
                                        refresh(false);
                                    } else {
                                        loading = false;
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (!isCancelled()) {
                                    // Errors also clear loading, so hasMore allows another load.
                                    onLoadError();
                                    loading = false;
                                    showStateView();
                                }
                            }
                        });
            }
        };

        currentTask.execute();
    }

    public void refresh(boolean force) {
        load(force, false);
    }

    public void loadFromCache() {
        load(false, true);
    }

    /**
     * Empty or null results go to showStateView. Otherwise the data is shown, and page 1 also
     * triggers the down message. While more pages exist, page 10 or higher calls onPageStop; once
     * none remain, the all message and onPageLoad follow.
     */
    private void handleResult(VO vo) {
        if (vo == null || vo.items == null || vo.items.isEmpty()) {
            showStateView();
        } else {

            showData(vo);

            showProgress2();
            showEmptyView();
            if (page.getNowPage() == 1) {
                showMessage2("down");
                showRefreshed();
            }
            if (showProgress()) {
                if (page.getNowPage() >= 10) {
                    showEndOfList();
                }
            } else {
                showMessage2("all");
                showAllLoaded();
            }
        }
    }

    private VO filterAndConvert(DTO item) {
        // A page emptied by filtering yields null, which showStateView then skips because
        // pendingReload is set.
        return removeInstalledApps(item) ? null : convert(item);
    }


    // set when a whole page was filtered out, so the next page is requested once the current load completes
    boolean pendingReload;

    /**
     * Removes, in place, apps whose package is installed and whose last update is not recent by
     * DateUtils.isRecent; apps with a null package are kept. Returns true only when this empties
     * the page and more pages exist; an emptied last page returns false and converts to an empty
     * result.
     */
    private boolean removeInstalledApps(DTO vo) {
        if (vo == null || vo.items == null) return false;

        if (config.filterInstalled) {
            ConcurrentHashMap<String, InstalledApp> installedApps = DataCenter.getInstance(AppContext.getInstance()).getInstalledApps();
            Iterator<App> iterator = vo.items.iterator();
            while (iterator.hasNext()) {
                App app = iterator.next();
                InstalledApp installedApp = installedApps.get(StringUtil.nullToEmpty(app.packageName));
                if (app.packageName != null && installedApp != null && !DateUtils.isRecent(installedApp.lastUpdateTime)) {
                    iterator.remove();
                }
            }

            if (vo.items.isEmpty() && showProgress()) {
                pendingReload = true;
                return true;
            }
        }
        return false;
    }


    private void showStateView() {
        // Skipped while a reload of the next page is pending, so a filtered-out page shows no
        // state.
        if (pendingReload) return;


        // No page yet leads to showLoadFailed; otherwise onPageRefresh is called.
        if (page == null) {
            hideProgress();
        } else {
            hasData();
        }
    }

    public boolean showProgress() {
        return page != null && page.hasMore();
    }

    @Override
    public boolean isLoading() {
        // The order of checks avoids a null page: when page is null, !showProgress() is true and
        // getNowPage is never reached. On page 10 this returns true even if more pages exist.
        return (view != null && view.hasData()) || (!showProgress()) || (page.getNowPage() >= 10);
    }

    @Override
    public void loadMore() {
        // Only requests the next page while one exists; refresh(false) loads with first set to
        // false.
        if (showProgress()) {
            showLoadingMore();

            refresh(false);
        }
    }

    @Override
    public boolean hasMore() {
        return !loading;
    }

    protected abstract PageLoader<DTO> createLoader(String url);

    protected abstract VO convert(DTO item);

    protected void onDataReady(VO vo) {
    }

    protected void onLoadSuccess() {
    }

    protected void onLoadError() {
    }

    // page view
    protected void showData(VO vo) {
        // Every helper in this group returns without effect once view is null, which
        // hideAuthorityTip causes.
        if (view == null || vo == null) return;

        view.showData(vo);
    }

    protected void showProgress2() {
        if (view == null) return;

        view.onPagePause();
    }

    protected void showEmptyView() {
        if (view == null) return;

        view.showProgress();
    }

    private void showMessage2(String msg) {
        if (view == null) return;

        view.showMessage(msg);
    }

    private void showEndOfList() {
        if (view == null) return;

        view.onPageStop();
    }

    private void showAllLoaded() {
        if (view == null) return;

        view.onPageLoad();
    }

    private void showRefreshed() {
        if (view == null) return;

        view.showEmptyView();
    }

    protected void hideProgress() {
        if (view == null) return;

        view.showLoadFailed();
    }

    protected void hasData() {
        if (view == null) return;

        view.onPageRefresh();
    }

    private void showLoadingMore() {
        if (view == null) return;

        view.hideProgress();
    }

    /**
     * Detaches the view; loads in progress still finish, but their view calls become no-ops.
     */
    @Override
    public void hideAuthorityTip() {
        view = null;
    }

    @Override
    public void showAuthorityTip() {
    }

    /**
     * Represents one load. cancel is permanent, and the pipeline built in execute checks it on
     * both the io and the main thread.
     */
    private abstract class Task {
        private boolean cancelled;

        boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        abstract void execute();
    }
}
