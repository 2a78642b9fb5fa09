/*
 * Loads a gift's detail through a lazily created GiftDetailApi and pushes the result to the
 * attached detail view, reusing the base class's code-fetching and view helpers. The fetch runs on
 * the IO scheduler and results arrive on the main thread.
 */
package com.rendador;

import com.melrevik.ui.account.model.GiftDetailInfo;

import rx.schedulers.Schedulers;

/**
 * description: 礼包详情
 */
public class GiftDetailPresenter extends GiftPresenterBase
{

    private GiftDetailApi detailApi;

    public void loadDetail(int softId, String giftId)
    {
        // Created on first use and kept for later calls.
        if (detailApi == null)
            detailApi = new GiftDetailApiImpl();

        detailApi.fetchDetail(softId, giftId)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<GiftDetailInfo>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Both network failures and rejected responses end here; the base
                        // showError forwards to view.showDetailLoading.
                        showError();
                    }

                    @Override
                    public void onNext(GiftDetailInfo gameGifts)
                    {
                        handleDetail(gameGifts);
                    }

                    public void handleDetail(GiftDetailInfo giftDetail) {
                        // A null detail is handled like a failed request.
                        if (giftDetail != null)
                        {
                            // The base showRetry forwards to view.hideDetailLoading, so this runs
                            // before the detail is shown.
                            showRetry();
                            showGiftDetail(giftDetail);
                        }
                        else
                        {
                            showError();
                        }
                    }
                });
    }

    protected void showGiftDetail(GiftDetailInfo detail) {
        // Results can arrive after hideAuthorityTip has nulled the view, and this check drops
        // them.
        if (view == null) {
            return;
        }
        view.showGiftDetail(detail);
    }
}
