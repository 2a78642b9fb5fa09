package com.melrevik.ui.common.applist.guessyoulike;

import com.melrevik.data.model.App;

import java.util.List;

import rx.Subscription;

/**
 * One "guess you like" load for the app at a list position. Created by
 * {@link GuessYouLikeManager#createTask}.
 */
public class GuessYouLikeTask {
    private final App app;
    private final int index;
    private final List<String> knownPackages;
    private final int type;
    Subscription subscription;

    GuessYouLikeTask(App app, int index, List<String> knownPackages, int type) {
        this.app = app;
        this.index = index;
        this.knownPackages = knownPackages;
        this.type = type;
    }

    /**
     * The app the recommendations are for.
     */
    public App getApp() {
        return app;
    }

    /**
     * Position of the app in the caller's list.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Packages already shown around the app; they are left out of the result.
     */
    public List<String> getKnownPackages() {
        return knownPackages;
    }

    /**
     * Page type sent with the request (for example 2 for search, 6 for the recommend list).
     */
    public int getType() {
        return type;
    }

    /**
     * Receives the outcome of a task. All calls arrive on the main thread.
     */
    public interface GuessYouLikeCallback {

        /**
         * @param data the apps to show, or null when too few were found
         */
        void onLoadSuccess(List<App> data, GuessYouLikeTask task);

        void onLoadError(GuessYouLikeTask task);

        /**
         * Called after either result; the task is no longer needed.
         */
        void onTaskFinished(GuessYouLikeTask task);
    }
}
