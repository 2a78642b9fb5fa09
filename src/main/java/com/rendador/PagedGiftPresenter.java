/*
 * Pages game gifts into a GiftDetailView on top of GiftPresenterBase, using a source that
 * subclasses supply through createSource. loadPage fetches on the IO scheduler and hands each
 * result to onPageLoaded on the main thread. page records the last valid page info and stays null
 * until one arrives, which selects first-load versus load-more feedback. Unlike GiftListPresenter,
 * an invalid or empty response still reaches the view as a list, with the validity flag passed
 * alongside. Paging stops at page 10 or when the server reports no more.
 */
package com.rendador;

import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.ui.account.model.GameGift;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public abstract class PagedGiftPresenter extends GiftPresenterBase
{


    /**
     * Created on the first loadPage and reused, so createSource is called only once per presenter.
     */
    private PagedSource<GameGift> source;
    private PageBean page;
    /**
     * Set only by loadNextPage; cleared when a request completes or fails.
     */
    private boolean loading = false;

    public void loadPage(boolean isFirstPage)
    {
        // A first-page load forgets earlier progress, so the next result is treated as a fresh
        // list.
        if (isFirstPage)
            page = null;

        if (source == null)
            source = createSource();

        source.fetchPage(isFirstPage)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<PageListBean<GameGift>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // Only completion or failure clears loading, after onNext has already
                        // handled the page.
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        onLoadFailed();
                    }

                    @Override
                    public void onNext(PageListBean<GameGift> pageListBean)
                    {
                        handlePage(pageListBean);
                    }

                    public void handlePage(PageListBean<GameGift> pageListBean)
                    {
                        onPageLoaded(pageListBean);
                    }
                });
    }

    public void onPageLoaded(PageListBean<GameGift> pageListBean)
    {
        //无数据时也传入空列表
        boolean isValid = isPageValid(pageListBean);

        // page is null before the first valid page, so showProgress runs for a fresh list and
        // again after each invalid response while nothing has loaded.
        if (page == null)
            showProgress();

        //展示当前页的数据
        showGifts(pageListBean != null && pageListBean.getList() != null ?
                pageListBean.getList() : new ArrayList<GameGift>(), isValid);

        // Page info is recorded only from a valid response, so an invalid reply leaves earlier
        // progress as it was; e.g. after page 3, an invalid reply keeps page 3 recorded.
        if (isValid)
        {
            //记录最新页的进度
            page = pageListBean.getPage();

            //没有更多或已到10页时停止加载更多
            if (!page.hasMore())
            {
                // No more pages on the server ends paging before the page limit is checked.
                showNoMore();
            }
            else if (page.getNowPage() >= 10)
            {
                // e.g. nowPage 10 with more pages available still ends paging here.
                showPageLimit();
            }
        }

        // Runs for every result, valid or not; the base showRetry forwards to
        // view.hideDetailLoading.
        showRetry();
    }

    public void onLoadFailed()
    {
        loading = false;
        // No recorded page means the first load failed and the full error is shown; otherwise only
        // a load-more attempt failed.
        if (page == null)
            showError();
        else
            showLoadFailed();
    }

    //已到达末页
    public boolean isLastPage()
    {
        // True before any valid page, which also makes loadNextPage return early then.
        return page == null || page.getNowPage() >= 10 || !page.hasMore();
    }

    public boolean isNotLoading()
    {
        return !loading;
    }

    public void loadNextPage()
    {
        // Blocks overlapping requests while one is still running.
        if (loading)
            return;

        //未到末页前
        if (page == null || page.getNowPage() >= 10 || !page.hasMore())
            return;

        //开始加载
        loading = true;

        showLoadingMore();
        //加载新一页时保留之前的进度记录
        loadPage(false);
    }

    /**
     * Called lazily by loadPage; its raw PagedSource result is stored as PagedSource<GameGift>, so
     * it has to produce game gift pages.
     */
    public abstract PagedSource createSource();

    protected void showGifts(List<GameGift> lists, boolean isReplaceData)
    {
        if (view == null)
            return;

        view.showGameGifts(lists, isReplaceData);
    }

    protected void showPageLimit()
    {
        if (view == null)
            return;

        view.hideDetailEmpty();
    }

    protected void showNoMore()
    {
        if (view == null)
            return;

        view.onLoadMoreComplete();
    }

    protected void showLoadFailed()
    {
        if (view == null)
            return;

        view.showDetailEmpty();
    }

    protected void showProgress() {
        if (view == null) {
            return;
        }
        view.showNoMore();
    }

    protected void showLoadingMore()
    {
        if (view == null)
            return;

        view.showBannerLoading();
    }

    public boolean isPageValid(PageListBean pageBean)
    {
        // Checks only the wrapper and its page info; a null list still counts as valid and is
        // shown as an empty list.
        return pageBean != null && pageBean.getPage() != null;
    }
}
