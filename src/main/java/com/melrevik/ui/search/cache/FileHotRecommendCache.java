/*
 * Caches one hot-recommendation entity as a JSON file named hot_recommend_search_new_v81 in the
 * app cache directory, and keeps its save time in app settings. load reads and deserializes the
 * file lazily, on subscription. save serializes the entity and queues the write on the job runner
 * only when no file exists yet. isExpired compares the stored time against one hour and, when it
 * is older, queues deletion of the cache directory. Writes and deletes run on the executor, while
 * reads and timestamp updates run on the caller's thread.
 */
package com.melrevik.ui.search.cache;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.exception.CacheNotFoundException;
import com.melrevik.util.AppSettings;
import com.melrevik.util.executor.JobRunner;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * One-hour file cache in the app cache directory. The save time is kept in the
 * "com.melrevik.CACHES" settings.
 */
@Singleton
public class FileHotRecommendCache implements HotRecommendCache {
    private Context context;
    private AppSettings fileStorage;
    private JsonSerializer jsonSerializer;
    private JobRunner executor;
    /**
     * Resolved once in the constructor; both the cache file path and the delete target in
     * clearCache are built from it.
     */
    private File cacheDir;

    @Inject
    public FileHotRecommendCache(@NonNull Context context, @NonNull JsonSerializer serializer, @NonNull AppSettings fileStorage, @NonNull JobRunner executor) {
        this.context = context;
        this.cacheDir = context.getCacheDir();
        this.jsonSerializer = serializer;
        this.fileStorage = fileStorage;
        this.executor = executor;
    }

    @Override
    public Observable<HotRecommendEntity> load() {
        // Nothing is read at creation; each subscription triggers a fresh file read and parse on
        // the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<HotRecommendEntity>() {
            @Override
            public void call(Subscriber<? super HotRecommendEntity> subscriber) {
                File appListCacheFile = FileHotRecommendCache.this.getCacheFile();
                String fileContent = FileHotRecommendCache.this.fileStorage.readFile(appListCacheFile);
                HotRecommendEntity appList = FileHotRecommendCache.this.jsonSerializer.deserialize(fileContent);
                // A null parse result ends the stream with CacheNotFoundException, so a subscriber
                // receives an error instead of an empty completion.
                if (appList != null) {
                    subscriber.onNext(appList);
                    subscriber.onCompleted();
                    return;
                }
                subscriber.onError(new CacheNotFoundException());
            }
        });
    }

    @Override
    public void save(HotRecommendEntity app) {
        if (app != null) {
            File cacheFile = getCacheFile();
            // An existing file is never overwritten here; a new entity is only stored once the
            // file is gone, for example after isExpired has queued clearCache and the runner has
            // run it.
            if (!exists()) {
                execute(new SaveCacheTask(this.fileStorage, cacheFile, this.jsonSerializer.serialize(app)));
                // The time is stamped as soon as the write is queued, not when the background
                // write finishes.
                updateTimestamp();
            }
        }
    }

    @Override
    public boolean exists() {
        return this.fileStorage.exists(getCacheFile());
    }

    @Override
    public boolean isExpired() {
        // 3600000 ms is one hour, so a save made 3,600,001 ms ago counts as expired, and one made
        // exactly 3,600,000 ms ago does not.
        boolean expired = System.currentTimeMillis() - getLastUpdateTime() > 3600000L;
        if (expired) {
            // Checking expiry has a side effect: deletion is only queued, so exists() may still
            // report true until the runner gets to it.
            clearCache();
        }
        return expired;
    }

    // Removes the whole cache directory in the background.
    public void clearCache() {
        execute(new DeleteCacheTask(this.fileStorage, this.cacheDir));
    }

    private File getCacheFile() {
        // The path is fixed, so load, save and exists all address this same single file.
        return new File(this.cacheDir.getPath() + File.separator + "hot_recommend_search_new_v81");
    }

    private void updateTimestamp() {
        this.fileStorage.putLong(this.context, "com.melrevik.CACHES", "last_cache_update", System.currentTimeMillis());
    }

    private long getLastUpdateTime() {
        return this.fileStorage.getLong(this.context, "com.melrevik.CACHES", "last_cache_update");
    }

    private void execute(Runnable r) {
        this.executor.execute(r);
    }

    /**
     * Carries its own references, so the queued write does not touch the cache instance when it
     * runs.
     */
    private static class SaveCacheTask implements Runnable {
        private final File file;
        private final String content;
        private final AppSettings fileStorage;

        SaveCacheTask(AppSettings fileStorage, File file, String content) {
            this.fileStorage = fileStorage;
            this.file = file;
            this.content = content;
        }

        @Override
        public void run() {
            this.fileStorage.writeFile(this.file, this.content);
        }
    }

    private static class DeleteCacheTask implements Runnable {
        private final File cacheFile;
        private final AppSettings fileStorage;

        DeleteCacheTask(AppSettings fileStorage, File cacheFile) {
            this.fileStorage = fileStorage;
            this.cacheFile = cacheFile;
        }

        @Override
        public void run() {
            this.fileStorage.deleteFile(this.cacheFile);
        }
    }
}
