/*
 * Shared presenter logic for gift screens: holds the attached GiftDetailView and turns a chosen
 * gift into a code request. loadGift checks login, then installation, and only then shows loading
 * and fetches the code through a lazily created GiftCodeApi on the IO scheduler, with results on
 * the main thread. Every view call goes through a helper that does nothing once hideAuthorityTip
 * has detached the view. Subclasses reuse these helpers and can override isLocalLogin, isInstalled
 * or isDownloadable.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftCode;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

import rx.schedulers.Schedulers;

public abstract class GiftPresenterBase implements AuthorityPresenterContract
{
    protected GiftDetailView view;
    /**
     * Created on the first code fetch and reused after that.
     */
    GiftCodeApi giftCodeApi;

    public void attachView(@NonNull GiftDetailView view)
    {
        this.view = view;
    }

    public void loadGift(final GameGift gift)
    {
        // A null gift is ignored with no view change.
        if (gift == null)
            return;

        //用户未登录，引导用户登录
        if (!isLocalLogin())
        {
            // Login is checked before installation, so a logged-out user sees the login prompt
            // even when the app is missing.
            showLoginRequired();
            return;
        }

        //判断是否已安装
        if (!isInstalled(gift.packageName)) {
            //允许下载时跳转到软件详情
            if (isDownloadable()) {
                showSoftDetail(gift.softId);
                return;
            } else {
                //提示未安装
                showNotInstalled();
                return;
            }
        }

        //已安装开始加载
        showLoading();

        //查询礼包码
        fetchGiftCode(gift);
    }

    private void fetchGiftCode(final GameGift gift)
    {
        //判断是否有效
        if (CommentValidator.isInvalid(gift))
            return;

        // CommentValidator decides validity; an invalid gift stops here and no request is sent.
        if (giftCodeApi == null)
            giftCodeApi = new GiftCodeApiImpl();

        // Subscribed on the IO scheduler and observed on the main thread, so the view helpers
        // below run on the UI thread.
        giftCodeApi.fetchGiftCode(gift.softId, gift.giftId)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<GiftCode>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Network failures and rejected responses both surface as the code error.
                        showCodeError();
                    }

                    @Override
                    public void onNext(GiftCode giftCode)
                    {
                        handleCode(giftCode);
                    }

                    public void handleCode(GiftCode giftCode)
                    {
                        // A null code is handled like a failure.
                        if (giftCode != null)
                        {
                            // The original gift is passed along with its code so the view can pair
                            // them.
                            showGiftCode(gift, giftCode);
                        }
                        else
                        {
                            showCodeError();
                        }
                    }
                });
    }

    /**
     * 解除与view的关联
     */
    @Override
    public void hideAuthorityTip()
    {
        // Once the view is null, every show helper returns early, so late callbacks do not touch a
        // detached view.
        view = null;
    }

    protected void showLoading()
    {
        if (view == null)
            return;

        view.showCodeLoading();
    }

    protected void showGiftCode(GameGift gift, GiftCode giftCode)
    {
        if (view == null)
            return;

        view.showGiftCode(gift, giftCode);
    }

    protected void showLoginRequired()
    {
        if (view == null)
            return;

        view.showLoginRequired();
    }

    protected void showCodeError()
    {
        if (view == null)
            return;

        view.showCodeError();
    }

    protected void showError()
    {
        if (view == null)
            return;
        // Called by GiftDetailPresenter when a detail load fails or returns nothing; it forwards
        // to view.showDetailLoading.
        view.showDetailLoading();
    }

    protected void showRetry()
    {
        if (view == null)
            return;
        // Called by GiftDetailPresenter before showing a detail and by PagedGiftPresenter after
        // each page; it forwards to view.hideDetailLoading.
        view.hideDetailLoading();
    }

    private void showNotInstalled()
    {
        if (view == null)
            return;

        view.showNotInstalled();
    }

    private void showSoftDetail(int softId)
    {
        if (view == null)
            return;

        view.showSoftDetail(softId);
    }

    @Override
    public void showAuthorityTip()
    {

    }

    public boolean isLocalLogin()
    {
        // Reads login state from the shared Account instance on each call, so it reflects the
        // current login.
        return Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext());
    }

    public boolean isInstalled(String packageName)
    {
        // Asks the app manager at call time whether the package is installed.
        return DataCenter.getInstance(AppContext.AppContext()).getAppManager().isAppInstalled(packageName);
    }

    public boolean isDownloadable()
    {
        // Fixed at false here; an override returning true sends missing apps to the soft detail
        // page instead of the not-installed prompt.
        return false;
    }
}
