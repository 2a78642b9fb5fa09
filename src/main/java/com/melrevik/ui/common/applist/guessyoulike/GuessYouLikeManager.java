package com.melrevik.ui.common.applist.guessyoulike;

import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.rendador.GuessYouLikeLoader;
import com.rendador.GuessYouLikeSource;
import com.rendador.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Runs "guess you like" loads for list rows through {@link GuessYouLikeLoader} and reports them to
 * one callback. Unfinished tasks can be cancelled one by one or all at once.
 */
public class GuessYouLikeManager {
    private final GuessYouLikeSource source = new GuessYouLikeLoader();
    private final List<GuessYouLikeTask> runningTasks = new ArrayList<>();
    private GuessYouLikeTask.GuessYouLikeCallback callback;

    public void setCallback(GuessYouLikeTask.GuessYouLikeCallback callback) {
        this.callback = callback;
    }

    public GuessYouLikeTask createTask(App app, int index, List<String> knownPackages, int type) {
        return new GuessYouLikeTask(app, index, knownPackages, type);
    }

    /**
     * Starts loading on an io thread. A task without an app is ignored.
     */
    public void execute(final GuessYouLikeTask task) {
        if (task == null || task.getApp() == null) {
            return;
        }
        App app = task.getApp();
        runningTasks.add(task);
        task.subscription = source.load(app.sid,
                DataCenter.from(AppContext.getContext()).getLocalAppList(),
                task.getType(),
                app.packageName,
                app.sourceFrom,
                task.getKnownPackages(),
                null)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<GuessYouLikeData>() {
                    @Override
                    public void onNext(GuessYouLikeData data) {
                        if (callback != null) {
                            callback.onLoadSuccess(data == null ? null : data.guessYouLikeAppList, task);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onLoadError(task);
                            callback.onTaskFinished(task);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onTaskFinished(task);
                        }
                    }
                });
    }

    /**
     * Stops the task if it is still loading and forgets it.
     */
    public void cancel(GuessYouLikeTask task) {
        if (task == null) {
            return;
        }
        if (task.subscription != null && !task.subscription.isUnsubscribed()) {
            task.subscription.unsubscribe();
        }
        task.subscription = null;
        runningTasks.remove(task);
    }

    /**
     * Stops every task still loading.
     */
    public void cancel() {
        for (GuessYouLikeTask task : new ArrayList<>(runningTasks)) {
            cancel(task);
        }
    }
}
