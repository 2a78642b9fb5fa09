/*
 * Loads gift data for a view in two steps. First the installed apps are turned into a JSON string
 * on an io thread, then that string goes through a GiftRepository whose result is delivered on the
 * main thread. The view is told when loading starts, gets whichever gift and soft lists are
 * present, and then receives either a finished or a failed signal. attachView must run before
 * loadGifts for the start signal to reach a view, and hideAuthorityTip clears the view so later
 * results are dropped.
 */
package com.rendador;

import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.GiftItem;
import com.melrevik.ui.mygame.MyGameManager;
import com.melrevik.ui.mygame.model.GiftListResponseData;
import com.melrevik.ui.mygame.model.MyGiftInfo;
import com.melrevik.ui.mygame.view.MyGameGiftCallback;
import com.melrevik.ui.xingqiu.presenter.GiftPresenterInterface;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class GiftPresenter implements GiftPresenterInterface {

    private MyGameGiftCallback view;


    /**
     * Created on the first request, on an io thread, and reused for later requests.
     */
    private GiftRepository repository;


    public void attachView(MyGameGiftCallback mvpView) {
        this.view = mvpView;
    }

    public void loadGifts() {
        // Runs on the caller's thread, before any background work starts.
        showLoading();
        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                String json = MyGameManager.installedAppsToJson(AppContext.getContext());
                subscriber.onNext(json);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String json) {
                requestGifts(json);
            }

            private void requestGifts(String json) {
                if (repository == null) {
                    repository = new GiftRepositoryImpl();
                }
                repository.fetchGifts(json)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(new rx.Subscriber<GiftListResponseData>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                showLoadError();
                            }

                            @Override
                            public void onNext(GiftListResponseData data) {
                                handleGifts(data);
                            }

                            // Either list on its own counts as content; a null response or both
                            // lists null is a failure. Example: gift present and soft null calls
                            // onGiftListLoaded, then onLoadFinished.
                            private void handleGifts(GiftListResponseData data) {
                                if (data != null) {
                                    if (data.gift != null) {
                                        showGifts(data.gift);
                                    }
                                    if (data.soft != null) {
                                        showSoftItems(data.soft);
                                    }
                                    if (data.gift != null || data.soft != null) {
                                        showContent();
                                    } else {
                                        showLoadError();
                                    }
                                } else {
                                    showLoadError();
                                }
                            }
                        });
            }
        });
    }

    private void showGifts(ArrayList<MyGiftInfo> gifts) {
        if (view == null) {
            return;
        }
        view.onGiftListLoaded(gifts);
    }

    private void showSoftItems(ArrayList<GiftItem> mBackUpRecommendApps2) {
        if (view == null) {
            return;
        }
        view.onGiftItemsLoaded(mBackUpRecommendApps2);
    }

    private void showLoading() {
        if (view == null) {
            return;
        }
        view.onLoadStarted();
    }

    private void showLoadError() {
        if (view == null) {
            return;
        }
        view.onLoadFailed();
    }


    private void showContent() {
        if (view == null) {
            return;
        }
        view.onLoadFinished();
    }

    @Override
    public void hideAuthorityTip() {
        // After this every view callback is skipped, including those from a load already running.
        this.view = null;
    }

    @Override
    public void showAuthorityTip() {

    }
}
