/*
 * Drives the task center screen: it asks TaskService2 for the task list, filters and reshapes the
 * result, and pushes the list, a progress count and an optional topic to a TaskCenterView. Results
 * arrive through the inner TaskListSubscriber, which calls the presenter's private view helpers.
 * Each helper checks for a null view, so after hideAuthorityTip() detaches the view, late results
 * become no-ops instead of crashes. loadUserInfo() is a separate path that refreshes the local
 * account's points from the server and then asks the view to reset.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.R;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.UserInfo;
import com.melrevik.ui.usercenter.manager.TaskService2;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskCenterPresenter implements AuthorityPresenterContract {
    private final TaskService2 manager;
    private TaskCenterView view;

    @Inject
    public TaskCenterPresenter(final TaskService2 manager) {
        this.manager = manager;
    }

    public void attachView(@NonNull final TaskCenterView view) {
        this.view = view;
    }

    /**
     * The background flag is passed through unchanged to TaskService2.loadTasks;
     * showAuthorityTip() triggers the same fetch with false.
     */
    public void refresh(final boolean background) {
        this.refreshAll(background);
    }

    public void onTaskClicked(final TaskModel task) {
        if (this.view == null) {
            return;
        }
        this.view.showTask(task);
    }

    @Override
    public void showAuthorityTip() {
        this.fetchTasks(false);
    }

    @Override
    public void hideAuthorityTip() {
        this.view = null;
    }

    /**
     * The fetch is asynchronous. The refreshing indicator is cleared later by onFetchCompleted(),
     * which runs on both completion and error.
     */
    private void refreshAll(final boolean background) {
        this.showLoading();
        this.hideLoading();
        this.fetchTasks(background);
    }

    private void showLoading() {
        if (this.view == null) {
            return;
        }
        this.view.showLoading();
    }

    private void fetchTasks(final boolean background) {
        // Each fetch gets its own TaskListSubscriber, and its results go to whatever view is
        // attached when they arrive.
        this.manager.loadTasks(background, new TaskListSubscriber());
    }

    private void hideLoading() {
        if (this.view == null) {
            return;
        }
        this.view.hideLoading();
    }

    private void onFetchCompleted() {
        if (this.view == null) {
            return;
        }
        this.view.hideRefreshing();
    }

    private void showError() {
        if (this.view == null) {
            return;
        }
        this.view.showRetry();
    }

    private void onPointsUpdated() {
        if (this.view == null) {
            return;
        }
        this.view.resetViews();
    }

    private void showTopic(final TopicItem topic) {
        if (this.view == null) {
            return;
        }
        this.view.showTopic(topic);
    }

    private void showTaskList(@NonNull final List<TaskModel> tasks) {
        if (this.view == null) {
            return;
        }
        this.view.showTasks(tasks);
    }

    /**
     * Counts every entry passed in. When onTasksLoaded has appended the extra points entry, that
     * entry is counted too if its finished flag is set.
     */
    private int countFinished(final List<TaskModel> tasks) {
        int count = 0;
        for (final TaskModel task : tasks) {
            if (task.finished) {
                ++count;
            }
        }
        return count;
    }

    private void showProgress(final int finished, final int count) {
        if (this.view == null) {
            return;
        }
        this.view.showProgress(finished, count);
    }

    public void loadUserInfo() {
        // Does nothing unless a local account is logged in. The uid and token are read inside
        // subscribe, so they reflect the account at subscription time.
        if (Account.getExistedInstance().isLocalAccountLogin(AppContext.AppContext())) {
            Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(final Object o) {
                    this.subscribe((Subscriber) o);
                }

                // Runs on an io thread, because subscribeOn applies to the subscription wherever
                // it appears in the chain.
                public void subscribe(final Subscriber<? super UserInfo> sub) {
                    final String uid = Account.getExistedInstance().getUserInfo(2, AppContext.AppContext());
                    final String token = Account.getExistedInstance().getUserInfo(5, AppContext.AppContext());
                    final Call2<Response<UserInfo>> call = ApiClient.getService().getUserInfo(uid, token);
                    call.enqueue(new Callback2<Response<UserInfo>>() {
                        @Override
                        public void onSuccess(final Call2<Response<UserInfo>> call, final Response<UserInfo> response) {
                            // A successful status emits the UserInfo, which may be null; any other
                            // reply is reported as WebServiceConnectionException.
                            if (ServiceProxy.isSuccess(response)) {
                                sub.onNext(response.getData());
                                sub.onCompleted();
                            } else {
                                sub.onError(new WebServiceConnectionException());
                            }
                        }

                        @Override
                        public void onFailure(final Call2<Response<UserInfo>> call, final Throwable throwable) {
                            sub.onError(throwable);
                        }
                    });
                }
            }).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
                @Override
                public void onNext(final Object o) {
                    this.onUserInfo((UserInfo) o);
                }

                // Delivered on the main thread through observeOn(MainThreadScheduler), so
                // onPointsUpdated() can touch the view. A null body is skipped, and onError below
                // swallows failures, leaving the stored points unchanged.
                public void onUserInfo(final UserInfo info) {
                    if (info != null) {
                        Account.getExistedInstance().updateLocalAccountPoint(info.jifen);
                        onPointsUpdated();
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable throwable) {
                }
            });
        }
    }

    /**
     * Receives the task list from TaskService2 and routes it into the presenter. Both onCompleted
     * and onError clear the refreshing state, and onError also shows the retry control.
     */
    private final class TaskListSubscriber extends BaseSubscriber {
        @Override
        public void onNext(final Object o) {
            this.onTasksLoaded((List<TaskModel>) o);
        }

        @Override
        public void onError(final Throwable throwable) {
            TaskCenterPresenter.this.onFetchCompleted();
            TaskCenterPresenter.this.showError();
        }

        /**
         * Keeps tasks whose canShow is set, in their original order. Example: five tasks, three of
         * which can show and one hidden task of type 3, produce a list of four: the three, plus
         * the extra entry last. The progress total is 3, because count is taken before the extra
         * entry is appended. With several hidden type-3 tasks, showTopic runs for each, but only
         * the last one's extra entry survives. A null list shows an empty list and progress 0 of
         * 0.
         */
        public void onTasksLoaded(final List<TaskModel> tasks) {
            final List<TaskModel> validate = new ArrayList<TaskModel>();
            TaskModel moreTask = null;
            if (tasks != null) {
                for (final TaskModel task : tasks) {
                    if (task.canShow) {
                        validate.add(task);
                    } else if (task.type == 3) {
                        // a hidden type-3 task supplies the topic and is replaced by a "more points" entry
                        TaskCenterPresenter.this.showTopic(task.topicInfo);
                        (moreTask = new TaskModel()).title = AppContext.AppContext().getString(R.string.more_points_task_title);
                        moreTask.desc = AppContext.AppContext().getString(R.string.more_points_task_desc);
                        moreTask.id = 10014;
                        moreTask.pointValue = task.pointValue;
                    }
                }
            }
            final int count = validate.size();
            if (moreTask != null) {
                validate.add(moreTask);
            }
            TaskCenterPresenter.this.showTaskList(validate);
            TaskCenterPresenter.this.showProgress(TaskCenterPresenter.this.countFinished(validate), count);
        }

        @Override
        public void onCompleted() {
            TaskCenterPresenter.this.onFetchCompleted();
        }
    }
}
