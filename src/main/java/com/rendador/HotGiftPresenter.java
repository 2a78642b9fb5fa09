/*
 * Loads the hot gift page, banners plus a category list, through a lazily created HotGiftApi and
 * renders it on a ClassifyView. The request runs on the IO scheduler and results are handled on
 * the main thread; every view call is skipped once hideAuthorityTip clears the view. refresh only
 * changes the view state and does not start a new request.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.data.model.ClassifyItem;
import com.melrevik.ui.account.model.GameGiftBanner;
import com.melrevik.ui.account.model.HotGiftList;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * description: 热门礼包的presenter
 */
public class HotGiftPresenter implements AuthorityPresenterContract
{

    /**
     * Package-private and nulled by hideAuthorityTip.
     */
    ClassifyView view;
    HotGiftApi hotApi;

    public void attachView(@NonNull ClassifyView view)
    {
        this.view = view;
    }

    public void loadHotGifts()
    {
        // Created on first load and reused by later loads.
        if (hotApi == null)
            hotApi = new HotGiftApiImpl();

        hotApi.fetchHotGifts()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<HotGiftList>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        showLoadError();
                    }

                    @Override
                    public void onNext(HotGiftList gameGifts)
                    {
                        handleList(gameGifts);
                    }

                    public void handleList(HotGiftList hotGiftList)
                    {
                        // A null result is a load error; a non-null result with no banners and no
                        // categories still reaches showContent.
                        if (hotGiftList != null)
                        {
                            // Banners are passed on only when present and non-empty, while a
                            // category list is passed on whenever it is non-null, even if empty.
                            if (hotGiftList.banner != null && !hotGiftList.banner.isEmpty())
                            {
                                showBanners(hotGiftList.banner);
                            }

                            if (hotGiftList.list != null)
                            {
                                showCategories(hotGiftList.list);
                            }

                            // Runs after banners and categories are set; showContent forwards to
                            // view.showClassifyLoading.
                            showContent();
                        }
                        else
                        {
                            // Both a null result and any request error end in
                            // view.hideClassifyLoading.
                            showLoadError();
                        }
                    }
                });
    }

    private void showContent()
    {
        if (view == null)
            return;

        view.showClassifyLoading();
    }

    private void showCategories(List<ClassifyItem> list)
    {
        if (view == null)
            return;

        //显示列表
        view.showClassify(list);
    }

    private void showBanners(ArrayList<GameGiftBanner> list)
    {
        if (view == null)
            return;
        view.showBanners(list);
    }

    private void showLoadError()
    {
        if (view == null)
            return;
        view.hideClassifyLoading();
    }

    @Override
    public void showAuthorityTip()
    {
        // Forwards to view.showClassifyEmpty through stopLoading.
        stopLoading();
    }

    private void stopLoading()
    {
        if (view == null)
            return;
        view.showClassifyEmpty();
    }

    public void refresh()
    {
        // Only updates the view; no request is sent here, so loadHotGifts must be called again for
        // new data.
        showRefreshing();
    }

    private void showRefreshing()
    {
        if (view == null)
            return;

        view.showClassifyError();
    }

    private void hideBanners()
    {
        if (view == null)
            return;

        view.hideClassifyError();
    }

    @Override
    public void hideAuthorityTip()
    {
        // hideBanners has to run before the view is cleared, or its null check would skip
        // view.hideClassifyError.
        hideBanners();
        view = null;
    }

}
