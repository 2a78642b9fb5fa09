package com.rendador;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the first page of the recommend list while the start page shows, so the list can be
 * read from the cache the load leaves behind.
 */
public class RecommendCache {

    /**
     * Cache key of the recommend list.
     */
    private static final String LIST_KEY = "special_data_new26";

    /**
     * A preload older than this is not used.
     */
    private static final long STALE_AFTER_MS = 10 * 60 * 1000L;

    /**
     * States: 0 nothing preloaded, 1 loading, 2 loaded, 3 failed.
     */
    private int state;
    private boolean loaded;
    private long loadedTime;
    private Callback2 listener;

    /**
     * Told when a running preload ends.
     */
    public interface Callback2 {
        void onSuccess();

        void onFailure();
    }

    private static final RecommendCache instance = new RecommendCache();

    private RecommendCache() {
    }

    public static RecommendCache getInstance() {
        return instance;
    }

    /**
     * Starts the preload unless one is running.
     */
    public synchronized void load() {
        if (state == 1) {
            return;
        }
        state = 1;
        loaded = true;
        new RecommendListTask(LIST_KEY).load(true, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                    }

                    @Override
                    public void onCompleted() {
                        finish(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish(3);
                    }
                });
    }

    private void finish(int newState) {
        Callback2 callback;
        synchronized (this) {
            if (state != 1) {
                return;
            }
            state = newState;
            loadedTime = System.currentTimeMillis();
            callback = listener;
            listener = null;
        }
        if (callback != null) {
            if (newState == 2) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * True when a preload was started and not yet used.
     */
    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Marks the preload as used; later list loads do not wait for it.
     */
    public synchronized void finishLoading() {
        loaded = false;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized boolean isStale() {
        return System.currentTimeMillis() - loadedTime > STALE_AFTER_MS;
    }

    /**
     * Sets the listener of the running preload. When the preload has already ended, the listener
     * is told at once.
     */
    public void setListener(Callback2 listener) {
        int current;
        synchronized (this) {
            current = state;
            if (current == 1) {
                this.listener = listener;
                return;
            }
        }
        if (listener == null) {
            return;
        }
        if (current == 2) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    /**
     * Forgets the preload when the home screen goes away.
     */
    public synchronized void reset() {
        state = 0;
        loaded = false;
        loadedTime = 0L;
        listener = null;
    }
}
