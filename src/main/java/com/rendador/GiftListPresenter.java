/*
 * Presents the paged gift item list, loading from a lazily created GiftItemSource on the IO
 * scheduler and handling results on the main thread. The page field holds the last page info and
 * doubles as a first-load marker: null means nothing is shown yet, which picks between full-screen
 * and inline error feedback. The loading flag keeps loadNextPage from starting overlapping
 * requests and is cleared when a request completes or fails. Paging stops at page 10 or when the
 * server reports no more.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.ui.account.model.GiftItem;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * description: 展示礼包列表的presenter
 */
public class GiftListPresenter implements AuthorityPresenterContract
{
    /**
     * Nulled by hideAuthorityTip, so every view call goes through a null-checked helper.
     */
    private GiftListView view;
    private PagedSource<GiftItem> dataSource;
    private PageBean page;
    //请求接口或者ui操作的进度标志
    private boolean loading = false;

    public void attachView(@NonNull GiftListView view)
    {
        this.view = view;
    }

    public void loadPage(boolean isFirstPage)
    {
        //加载首页时清除之前的进度记录
        if (isFirstPage)
            page = null;

        // Created once and reused, so the source keeps its paging position between calls.
        if (dataSource == null)
            dataSource = new GiftItemSource();

        // fetchPage(true) makes the source build a new call, restarting from the first page.
        dataSource.fetchPage(isFirstPage)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<PageListBean<GiftItem>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // Only completion or failure clears loading; onNext runs first, so
                        // onPageLoaded still sees loading as true.
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        onLoadFailed();
                    }

                    @Override
                    public void onNext(PageListBean<GiftItem> pageListBean)
                    {
                        onPageLoaded(pageListBean);
                    }
                });
    }

    public void onPageLoaded(PageListBean<GiftItem> pageListBean)
    {
        // A missing body, list or page info counts as a failure; this path returns early, before
        // the hideLoading step at the end.
        if (pageListBean == null || pageListBean.getList() == null
                || pageListBean.getPage() == null)
        {
            onLoadFailed();
            return;
        }
        else
        {
            //UI显示刷新
            if (page == null)
                showLoading();

            //展示当前页的数据
            showGifts(pageListBean.getList());

            //记录最新页的进度
            page = pageListBean.getPage();

            //没有更多或已到10页时停止加载更多
            if (!page.hasMore())
            {
                // No more pages on the server ends paging, whatever the page number.
                showNoMore();
            }
            else if (page.getNowPage() >= 10)
            {
                // e.g. nowPage 10 with more available still ends paging here, while nowPage 9 with
                // more available leaves load-more open.
                showPageLimit();
            }
        }
        // Runs only after a valid page; hideLoading forwards to view.showNetworkError.
        hideLoading();
    }

    public void onLoadFailed()
    {
        loading = false;
        // With no page recorded the first load failed, so the full error state is used; otherwise
        // only a load-more attempt failed and the shown list stays.
        if (page == null)
            showError();
        else
            showLoadFailed();
    }

    //已到达末页
    public boolean isLastPage()
    {
        // The same three conditions that make loadNextPage return early: nothing loaded yet, page
        // 10 reached, or no more pages.
        return page == null || page.getNowPage() >= 10 || !page.hasMore();
    }

    //可以执行上拉加载
    public boolean isNotLoading()
    {
        return !loading;
    }

    public void loadNextPage()
    {
        // Blocks a second request while one is in flight.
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

    protected void showGifts(List<GiftItem> list)
    {
        if (view == null)
            return;

        view.showGiftList(list);
    }

    protected void showPageLimit()
    {
        if (view == null)
            return;

        view.showLoading();
    }

    protected void showNoMore()
    {
        if (view == null)
            return;

        view.showEmpty();
    }

    protected void showLoadFailed()
    {
        if (view == null)
            return;

        view.showError();
    }

    protected void showLoading()
    {
        if (view == null)
            return;

        view.hideEmpty();
    }

    protected void showLoadingMore()
    {
        if (view == null)
            return;

        view.showRetry();
    }

    private void showError()
    {
        if (view == null)
            return;
        view.hideLoading();
    }

    private void hideLoading()
    {
        if (view == null)
            return;
        view.showNetworkError();
    }

    @Override
    public void showAuthorityTip() {
    }

    @Override
    public void hideAuthorityTip() {
        // Detaches the view; results still in flight then stop at the null checks.
        view = null;
    }
}
