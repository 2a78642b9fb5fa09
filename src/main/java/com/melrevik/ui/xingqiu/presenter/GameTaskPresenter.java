/*
 * Fetches one game task for the current account and passes the outcome to a TaskActionListener.
 * loadGameTask checks the task id, the feature flag and two account fields. It wraps the enqueued
 * HTTP callback in an Rx Observable that is subscribed on the io scheduler and observed on the
 * main thread. A task whose softInfo is present goes to onTaskClick; a failed request, an
 * unsuccessful or empty response, or a task without softInfo goes to onTaskRefresh. detachView
 * only clears the listener reference, and every callback checks for that before touching it.
 */
package com.melrevik.ui.xingqiu.presenter;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;
import com.melrevik.ui.xingqiu.view.TaskActionListener;
import com.melrevik.util.AppSettings2;
import com.rendador.ApiClient;
import com.rendador.MainThreadScheduler;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GameTaskPresenter implements GameTaskPresenterContract {

    /**
     * Set to null by detachView, so a response that arrives afterwards is dropped.
     */
    private TaskActionListener view;

    public GameTaskPresenter(TaskActionListener view) {
        this.view = view;
    }

    @Override
    public void loadGameTask(int taskId) {
        // A zero or negative id, or a disabled feature, returns without any request and without
        // telling the view.
        if (taskId <= 0 || !AppSettings2.isXingqiuEnabled()) return;

        // Both account fields are needed for the request; if either is empty the method returns
        // quietly.
        String userId = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        String sessionToken = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(sessionToken)) return;

        // The raw OnSubscribe receives an Object, so call casts it back to the Subscriber that
        // subscribe supplies.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribeTask((Subscriber) o);
            }

            public void subscribeTask(final Subscriber<? super GameTaskInfo.GameTaskItem> subscriber) {
                ApiClient.getInstance().requestGameTask(userId, sessionToken, taskId).enqueue(new Callback2<Response<GameTaskInfo.GameTaskItem>>() {
                    @Override
                    public void onSuccess(Call2<Response<GameTaskInfo.GameTaskItem>> call, Response<GameTaskInfo.GameTaskItem> response) {
                        // A response counts only if ServiceProxy accepts it and its data is
                        // non-null; anything else is turned into a WebServiceConnectionException
                        // so it takes the same onError path as a network failure.
                        if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<GameTaskInfo.GameTaskItem>> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        }).observeOn(MainThreadScheduler.get())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<GameTaskInfo.GameTaskItem>() {
                    // Completion needs no handling, because onNext has already updated the view.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, whatever its type, only asks the view to refresh its task.
                        if (view == null) return;
                        view.onTaskRefresh();
                    }

                    @Override
                    public void onNext(GameTaskInfo.GameTaskItem data) {
                        showTask(data);
                    }

                    private void showTask(GameTaskInfo.GameTaskItem data) {
                        if (view == null) return;

                        // A task without softInfo is treated like a failure, so onTaskClick only
                        // ever receives items whose softInfo is set.
                        if(data == null || data.softInfo == null) {
                            view.onTaskRefresh();
                        }else{
                            view.onTaskClick(data);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        this.view = null;
    }

}
