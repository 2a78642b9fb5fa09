/*
 * Checks installed apps for updates and keeps the server's update list in a JSON file,
 * apps_update, in the app's private cache directory. checkUpdates works on the io scheduler: it
 * reuses a cached response younger than the update interval or fetches a new one, then prunes,
 * saves and converts the result into a map keyed by package. On the main thread that map passes
 * through the self-upgrade check, goes into DataCenter, and the listener is told. checkSingleApp
 * and checkPackageUpdate edit the same file; cache access is synchronized on the class.
 */
package com.rendador;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevik.data.http.model.UpdateAppEntity;
import com.melrevik.data.http.model.UpdateListBean;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.data.model.UpdateListBeanWrapper;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.init.TaskService;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateChecker {

    /**
     * Without a listener the outcome is visible only through DataCenter's update status.
     */
    public static void checkUpdates() {
        checkUpdates(null);
    }

    public static void checkUpdates(final UpdateListener listener) {
        // Captured at call time; used both to judge the cache's age and as the request time stored
        // with a fresh response.
        final long requestTime = System.currentTimeMillis();
        Observable.create(new Observable.OnSubscribe<UpdateListBeanWrapper>() {
            @Override
            public void call(Subscriber<? super UpdateListBeanWrapper> subscriber) {
                // Status 0 marks a running check; onError later sets -1 and notifyFinished sets 1.
                DataCenter.getInstance(AppContext.getContext()).setUpdateStatus(0);
                DataCenter.getInstance(AppContext.getContext()).resetUpdateTime();

                String md5;
                // Both Wi-Fi and other networks read the same md5. With no network the check hands
                // off to scheduleRetry and returns without emitting or completing, so the listener
                // is only reached by the retried check.
                if (NetworkChecker.isWifiConnected(AppContext.getContext())) {
                    md5 = DataCenter.getInstance(AppContext.getContext()).getPackagesMd5();
                } else {
                    if (!NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
                        scheduleRetry(listener);
                        return;
                    }

                    md5 = DataCenter.getInstance(AppContext.getContext()).getPackagesMd5();
                }

                final String imei = DeviceInfo2.getDeviceId();

                final String channel = DeviceInfo2.getChannel();

                final String netWorkType = NetworkUtil.getNetworkType();

                // Sent as a string; doOnNext below replaces it with each successful response's
                // timestamp.
                final String timestamp = "" + CleanPrefs.getLastTimestamp(AppContext.getContext());

                UpdateListBeanWrapper wrapper = loadCache();
                Response<UpdateListBean> updateListBean = null;
                if (wrapper != null) {
                    long t = wrapper.getRequestTime();
                    // With a 3,600,000 ms interval and a cache written at T, a check at
                    // T+3,598,000 (age under 3,599,000) reuses it, while one at T+3,599,500
                    // fetches again.
                    if (requestTime - t < (AppSettings2.getUpdateIntervalMs() - 1000L)) {
                        updateListBean = wrapper.getUpdateListBean();
                        // Marks the wrapper so later steps prune it against installed apps instead
                        // of saving it again unchanged.
                        wrapper.setCache(true);
                    }
                } else {
                    // A missing or unreadable cache gets a fresh wrapper; an outdated one is
                    // reused as the container and overwritten by the fetch.
                    wrapper = new UpdateListBeanWrapper();
                }

                if (updateListBean == null) {
                    // Synchronous call on the io thread; an exception becomes onError, setting
                    // status -1 and calling listener.onFailure.
                    Call2<Response<UpdateListBean>> update = ApiClient.getApi().fetchUpdates(md5, imei, channel, netWorkType, timestamp);
                    try {
                        updateListBean = update.execute();
                        wrapper.setUpdateListBean(updateListBean);
                        wrapper.setRequestTime(requestTime);
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    }
                }
                subscriber.onNext(wrapper);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .filter(new Func1<UpdateListBeanWrapper, Boolean>() {
                    @Override
                    public Boolean call(UpdateListBeanWrapper wrapper) {
                        // An unsuccessful response is dropped and the stream completes with no
                        // onNext, so applyUpdates and onError never run: the status stays 0 and
                        // the listener is not called.
                        return ServiceProxy.isSuccess(wrapper.getUpdateListBean());
                    }
                })
                .map(new Func1<UpdateListBeanWrapper, UpdateListBeanWrapper>() {
                    @Override
                    public UpdateListBeanWrapper call(UpdateListBeanWrapper wrapper) {
                        // Only cached lists are pruned. Null entries are dropped, and so is any
                        // entry whose installed version is equal or higher: installed 120 removes
                        // an entry for 120 but keeps one for 121. The file is rewritten only if an
                        // installed-app entry was removed.
                        if (wrapper.isCache()) {
                            UpdateListBean updateListBean = wrapper.getUpdateListBean().getData();
                            if (updateListBean != null && updateListBean.getList() != null && !updateListBean.getList().isEmpty()) {
                                boolean ignored = false;
                                Iterator<UpdateAppEntity> iterator = updateListBean.getList().iterator();
                                while (iterator.hasNext()) {
                                    UpdateAppEntity entity = iterator.next();
                                    if (entity == null) {
                                        iterator.remove();
                                        continue;
                                    }
                                    InstalledApp app = DataCenter.getInstance().findInstalledApp(entity.packageName);
                                    if (app != null && app.versionCode >= entity.versionCode) {
                                        ignored = true;
                                        iterator.remove();
                                    }
                                }
                                if (ignored) saveCache(wrapper);
                            }
                        }
                        return wrapper;
                    }
                })
                .map(new Func1<UpdateListBeanWrapper, UpdateListBean>() {
                    @Override
                    public UpdateListBean call(UpdateListBeanWrapper bean) {
                        Response<UpdateListBean> resp = bean.getUpdateListBean();
                        // Replaces a null data or list with an empty one so the steps below can
                        // iterate without null checks.
                        if (resp.getData() == null) {
                            resp.setData(new UpdateListBean());
                        }
                        if (resp.getData().getList() == null) {
                            resp.getData().setList(new ArrayList<UpdateAppEntity>());
                        }
                        // Fresh responses are saved here; cached ones were saved above only when
                        // pruning changed them.
                        if (!bean.isCache()) {
                            bean.setUpdateListBean(resp);
                            saveCache(bean);
                        }
                        return resp.getData();
                    }
                })
                .doOnNext(new Action1<UpdateListBean>() {
                    @Override
                    public void call(UpdateListBean bean) {
                        // The stored timestamp is sent with the next full check.
                        CleanPrefs.setTimestamp(AppContext.getContext(), bean.timestamp);
                    }
                })
                .map(new Func1<UpdateListBean, LinkedHashMap<String, App>>() {
                    @Override
                    public LinkedHashMap<String, App> call(UpdateListBean bean) {
                        final List<UpdateAppEntity> items = bean.getList();
                        AppConverter2 appConverter = new AppConverter2();
                        LinkedHashMap<String, App> map = new LinkedHashMap<>();
                        // The app's own package goes in first with a null value so it keeps the
                        // first position; a later put for that package replaces the value but not
                        // the position.
                        map.put(AppContext.getContext().getPackageName(), null);
                        for (UpdateAppEntity updateAppEntity : items) {
                            map.put(updateAppEntity.packageName, appConverter.convert(updateAppEntity));
                        }
                        // Empties the response's list after conversion; the cache file was already
                        // written above, so it keeps the entries.
                        items.clear();
                        return map;
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<LinkedHashMap<String, App>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DataCenter.getInstance().setUpdateStatus(-1);
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onNext(LinkedHashMap<String, App> map) {
                        applyUpdates(map, listener);
                    }
                });
    }

    private static void notifyFinished(UpdateListener listener) {
        DataCenter.getInstance().setUpdateStatus(1);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * The self-upgrade check settles the app's own entry. A returned app replaces the null
     * placeholder; a null app or an error removes the placeholder while it is still null, and an
     * error also clears the update flag. Both paths save the map to DataCenter and call
     * notifyFinished; onSuccess2 does neither.
     */
    private static void applyUpdates(final LinkedHashMap<String, App> map, final UpdateListener listener) {
        SelfUpgradeManager.getInstance().checkUpdate(new SelfUpgradeManager.UpdateCallback() {

            @Override
            public void onSuccess2(int noticeNum) {

            }

            @Override
            public void onResponse2(App mAppInfo) {
                if (map != null) {
                    if (mAppInfo != null) {
                        map.put(mAppInfo.packageName, mAppInfo);
                    } else {
                        // 直接删除标记更新
                        if (map.get(AppContext.getContext().getPackageName()) == null) {
                            map.remove(AppContext.getContext().getPackageName());
                        }
                    }
                    DataCenter.getInstance().saveApps(map);
                }
                notifyFinished(listener);
            }

            @Override
            public void onError2(int errorType, String es) {
                if (map != null) {
                    if (map.get(AppContext.getContext().getPackageName()) == null) {
                        map.remove(AppContext.getContext().getPackageName());
                    }
                    DataCenter.getInstance().saveApps(map);
                }
                AppSettings2.clearUpdateFlag(AppContext.getContext());
                notifyFinished(listener);
            }
        });

    }

    /**
     * Polls every 500 ms after a 200 ms delay; the counter is a one-element array because the
     * anonymous task can only capture effectively final locals. If the network returns, a new full
     * check starts with the same listener and the timer stops. Otherwise the network is checked at
     * 200, 700 … 4,700 ms, and at 5,200 ms retry[0] is 10, which exceeds 9, so polling stops with
     * the listener never called.
     */
    private static void scheduleRetry(final UpdateListener listener) {
        //轮询retry
        final int[] retry = {0};
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (retry[0] > 9) {
                    cancel();
                    timer.purge();
                    timer.cancel();
                    return;
                }
                if (NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
                    checkUpdates(listener);
                    cancel();
                    timer.purge();
                    timer.cancel();
                    return;
                }
                retry[0]++;
            }
        }, 200, 500);
    }

    private synchronized static void saveCache(UpdateListBeanWrapper listBean) {
        if (listBean == null) {
            return;
        }
        // An existing file is deleted first and rewritten only if the delete succeeds; if deletion
        // fails, the old contents stay.
        File appDir = AppContext.getContext().getDir("cache", Context.MODE_PRIVATE);
        File appsFile = new File(appDir, "apps_update");
        if (appsFile.exists()) {
            if (appsFile.delete()) {
                FileIo.write(new File(appDir, "apps_update"), new Gson().toJson(listBean));
            }
        } else {
            FileIo.write(new File(appDir, "apps_update"), new Gson().toJson(listBean));
        }

    }

    /**
     * Returns null when the file is missing or parsing throws; callers treat null as no cache.
     */
    private synchronized static UpdateListBeanWrapper loadCache() {
        File appDir = AppContext.getContext().getDir("cache", Context.MODE_PRIVATE);
        File appsFile = new File(appDir, "apps_update");
        if (appsFile.exists()) {
            String data = FileIo.read(appsFile);
            try {
                return new Gson().fromJson(data, UpdateListBeanWrapper.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * onSuccess follows applyUpdates and onFailure follows a stream error; neither runs for an
     * unsuccessful response.
     */
    public interface UpdateListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Asks the server about one package and merges any newer version into the update store and the
     * cached list; null apps or empty package names are ignored.
     */
    public static void checkSingleApp(final InstalledApp app) {
        if (app == null || TextUtils.isEmpty(app.packageName)) return;

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String imei = DeviceInfo2.getDeviceId();
                    String channel = DeviceInfo2.getChannel();
                    JsonObject postBody = new JsonObject();
                    JsonArray ret = new JsonArray();
                    JsonObject obj;
                    obj = new JsonObject();
                    obj.addProperty("pn", app.packageName);
                    obj.addProperty("vc", app.versionCode);
                    ret.add(obj);
                    // flag 0 places the entry under "sys", any other value under "user".
                    if (app.flag == 0) {
                        postBody.add("sys", ret);
                    } else {
                        postBody.add("user", ret);
                    }

                    String requestBody = postBody.toString();
                    // The JSON body goes where checkUpdates sends the md5; network type and
                    // timestamp are passed as null.
                    Call2<Response<UpdateListBean>> update = ApiClient.getApi().fetchUpdates(requestBody, imei, channel, null, null);
                    Response<UpdateListBean> response = update.execute();
                    if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                        List<UpdateAppEntity> list = response.getData().getList();
                        boolean isUpdate = false;
                        if (list != null && !list.isEmpty()) {
                            // Only the first returned entry is used; one without a package name
                            // ends the run with nothing stored.
                            UpdateAppEntity entity = list.get(0);
                            if (TextUtils.isEmpty(entity.packageName)) return;


                            // 插入到当前db
                            DataCenter.getInstance(AppContext.getContext()).getUpdateStore().insert(new AppConverter2().convert(entity));

                            // 插入到当前缓存
                            UpdateListBeanWrapper cacheUpdateBeens = loadCache();
                            if (cacheUpdateBeens != null) {
                                List<UpdateAppEntity> updateApps = cacheUpdateBeens.getUpdateListBean().getData().getList();
                                for (int i = 0; i < updateApps.size(); i++) {
                                    UpdateAppEntity item = updateApps.get(i);
                                    // A cached entry is replaced only for the same package with a
                                    // strictly higher versionCode; a package missing from the
                                    // cache is inserted into the store but not added to the cache.
                                    if (entity.packageName.equals(item.packageName) && entity.versionCode > item.versionCode) {
                                        updateApps.set(i, entity);
                                        isUpdate = true;
                                        break;
                                    }
                                }
                            }

                            if (isUpdate) {
                                saveCache(cacheUpdateBeens);
                                // The saved wrapper keeps its original request time, so this rerun
                                // reuses the edited cache while it is still within the interval.
                                UpdateChecker.checkUpdates();
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any failure, from network, parsing or a missing cached field, is printed and
                    // otherwise ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one; the service is started with "auto" after one update interval.
     */
    public static void scheduleUpdateService() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(AppContext.getContext(), TaskService.class);
                intent.setAction("market.action.update");
                intent.putExtra("auto", true);
                try {
                    AppContext.getContext().startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, AppSettings2.getUpdateIntervalMs());
    }

    /**
     * Listener for callers that need no result.
     */
    public static class EmptyUpdateListener implements UpdateListener {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    }

    /**
     * Null or empty names are ignored; removal runs on the background executor.
     */
    public static void checkPackageUpdate(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removeUpdates(packageName);
            }
        });
    }

    private synchronized static void removeUpdates(String... packageNames) {
        if (packageNames == null) return;
        // A set gives constant-time lookup and folds duplicate names; the file is rewritten only
        // when at least one entry was removed.
        HashSet<String> set = new HashSet<>(Arrays.asList(packageNames));
        boolean update = false;
        UpdateListBeanWrapper listBeanWrapper = loadCache();
        if (listBeanWrapper != null) {
            // Shares the class lock with loadCache and saveCache; the lock is reentrant, so
            // calling them inside is allowed.
            UpdateListBean updateListBean = listBeanWrapper.getUpdateListBean().getData();
            if (updateListBean != null) {
                List<UpdateAppEntity> appEntities = updateListBean.getList();
                if (appEntities != null) {
                    Iterator<UpdateAppEntity> iterator = appEntities.iterator();
                    while (iterator.hasNext()) {
                        UpdateAppEntity appEntity = iterator.next();
                        if (set.contains(appEntity.packageName)) {
                            iterator.remove();
                            update = true;
                        }
                    }
                }

            }
        }
        if (update) saveCache(listBeanWrapper);
    }

}
