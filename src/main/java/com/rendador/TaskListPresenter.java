/*
 * Loads the point wall through PointWallRepository and spreads its banner, app list and point
 * limit over a TaskListView. The request runs on an io thread and results come back on the main
 * thread. After hideAuthorityTip() drops the view, every helper returns early, though the
 * in-flight request is not cancelled.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.ui.usercenter.model.PointWall;
import com.melrevik.ui.usercenter.model.PointWallApp;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskListPresenter implements AuthorityPresenterContract {
    private PointWallRepository repository;
    private TaskListView view;

    public TaskListPresenter(final TaskListView view) {
        this.view = view;
        this.repository = new PointWallRepository();
    }

    @Override
    public void showAuthorityTip() {
    }

    @Override
    public void hideAuthorityTip() {
        this.view = null;
    }

    public void loadTasks() {
        this.repository.fetchPointWall().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance()).subscribe(new Subscriber() {
            @Override
            public void onNext(final Object o) {
                this.onDataLoaded((PointWall) o);
            }

            // Network and status failures end here and show the empty state. onCompleted does
            // nothing, because success is handled in onNext.
            @Override
            public void onError(final Throwable throwable) {
                onLoadFailed();
            }

            public void onDataLoaded(final PointWall data) {
                onDataLoaded0(data);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * A null model means failure and shows the empty state. Otherwise each part is shown only if
     * present: an empty banner or an empty app list is skipped without calling showEmpty, while
     * showCount and hideLoading still run.
     */
    private void onDataLoaded0(final PointWall data) {
        if (data == null) {
            this.onLoadFailed();
        } else {
            this.showMessage(data.bannerUrl);
            this.showTasks(data.list);
            this.showCount(data.jifenLimit);
            this.onLoadFinished();
        }
    }

    private void showMessage(final String message) {
        if (this.view == null || TextUtils.isEmpty(message)) {
            return;
        }
        this.view.showMessage(message);
    }

    private void showCount(final int count) {
        if (this.view == null) {
            return;
        }
        this.view.showCount(count);
    }

    private void showTasks(final List<PointWallApp> apps) {
        if (this.view == null || apps == null || apps.isEmpty()) {
            return;
        }
        this.view.showTasks(apps);
    }

    private void onLoadFinished() {
        if (this.view == null) {
            return;
        }
        this.view.hideLoading();
    }

    private void onLoadFailed() {
        if (this.view == null) {
            return;
        }
        this.view.showEmpty();
    }

}
