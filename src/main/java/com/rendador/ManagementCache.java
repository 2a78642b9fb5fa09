/*
 * Backs the SelectionState operations with several stores: fields that live only as long as this
 * instance (item list, two ranges, a keyed range table, a timestamp), app settings through
 * AppSettings2 and CleanPrefs, the pref_management file through PrefUtil, and CacheUtil under
 * management_cache. Some pairs of calls share one store, such as addName with getConfigData and
 * removeAt with getCountB. Apps and the download count are read live from DataCenter and
 * DownloadManager2.
 */
package com.rendador;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ManagementConfigData;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.ui.shortcut.ShortcutHelper;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.CacheUtil;
import com.melrevik.util.PrefUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ManagementCache implements SelectionState {
    private Pair<Integer, Integer> mPairA;
    private Pair<Integer, Integer> mPairB;
    /**
     * Keyed by int; setRange(int, Pair) fills it and getRange reads it, which gives null for a key
     * never set.
     */
    private SparseArray<Pair<Integer, Integer>> times = new SparseArray();
    private ShortcutHelper mShortcutHelper;
    private boolean flag;
    private long timestamp = 0;
    private List<Object> items = new ArrayList();
    private DataCenter dataCenter;

    public ManagementCache() {
        this.dataCenter = DataCenter.getInstance(AppContext.getContext());
    }

    @Override
    public Collection<App> getApps() {
        return this.dataCenter.getUpgradeMap().values();
    }

    @Override
    public boolean isEnabled() {
        // True once the stored interval has passed, measured against the current wall-clock time.
        return AppSettings2.isIntervalPassed(AppContext.getContext(), System.currentTimeMillis());
    }

    @Override
    public void setId(long id) {
        AppSettings2.saveLastTime(AppContext.getContext(), id);
    }

    @Override
    public void add(@NonNull Object obj) {
        this.items.add(obj);
    }

    @Override
    public void addAll(@NonNull List<Object> objs) {
        // Keeps the caller's list itself rather than a copy and drops earlier items, so later add
        // calls append to that same list.
        this.items = objs;
    }

    @Override
    public List<Object> getItems() {
        return this.items;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.flag = enabled;
        AppSettings2.setManagementCached(AppContext.getContext(), enabled);
    }

    @Override
    public long getId() {
        // Reads the last clean time from CleanPrefs with a default of 0, which is not the store
        // that setId writes to.
        return CleanPrefs.getLastCleanTime(AppContext.getContext(), 0L);
    }

    @Override
    public void setRange(Pair<Integer, Integer> range) {
        this.mPairA = range;
    }

    @Override
    public Pair<Integer, Integer> getRangeA() {
        return this.mPairA;
    }

    @Override
    public void setOtherRange(Pair<Integer, Integer> range) {
        this.mPairB = range;
    }

    @Override
    public Pair<Integer, Integer> getRangeB() {
        return this.mPairB;
    }

    @Override
    public void addName(@NonNull String error) {
        CacheUtil.put("management_cache", error);
    }

    @Override
    public Observable<ManagementConfigData> getConfigData() {
        Observable<ManagementConfigData> obj = Observable.create(new Observable.OnSubscribe<ManagementConfigData>() {
            @Override
            public void call(Subscriber<? super ManagementConfigData> subscriber) {
                // The cache is read on each subscription, so every subscriber sees the latest
                // string that addName stored.
                String localSetting = CacheUtil.get("management_cache");

                try {
                    // With nothing cached the subscriber gets neither a value nor completion;
                    // malformed JSON reaches onError through the catch.
                    if (!TextUtils.isEmpty(localSetting)) {
                        subscriber.onNext(
                                new Gson().fromJson(localSetting, ManagementConfigData.class));
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        return obj;
    }

    @Override
    public int getCountA() {
        return DownloadManager2.getInstance(AppContext.getContext()).getTasks().size();
    }

    @Override
    public boolean isActive() {
        int channel = ChannelUtil.getChannel(AppContext.getContext());
        int countB = AppSettings2.getLastVersion(AppContext.getContext(), channel);
        // Example: channel 5 with a stored value of 3 gives true, and with 7 gives false.
        return countB <= channel;
    }

    @Override
    public void removeAt(int id) {
        // Stored under key_timestamp in pref_management; getCountB reads it back with a default of
        // 0.
        PrefUtil.setValue("pref_management", "key_timestamp", Integer.valueOf(id));
    }

    @Override
    public int getCountB() {
        return PrefUtil.getValue("pref_management", "key_timestamp", Integer.valueOf(0)).intValue();
    }

    @Override
    public ShortcutHelper getShortcut() {
        // Created on the first call and reused after that.
        if (this.mShortcutHelper == null) {
            this.mShortcutHelper = new ShortcutHelper(AppContext.getContext());
        }
        return this.mShortcutHelper;
    }

    @Override
    public void setOtherId(long id) {
        this.timestamp = id;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setFlag(int flag, boolean enabled) {
        // Each flag gets its own key, so flag 3 writes key_id_3.
        PrefUtil.saveValue("pref_management", "key_id_" + flag, Boolean.valueOf(enabled));
    }

    @Override
    public Pair<Integer, Integer> getRange(int index) {
        return this.times.get(index);
    }

    @Override
    public void setRange(int key, Pair<Integer, Integer> range) {
        // A null range is ignored, so any earlier entry for the key stays.
        if (range != null) {
            this.times.put(key, range);
        }
    }
}
