package com.melrevik.os.datacenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.App;
import com.melrevik.data.model.FloatActData;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.settings.SettingUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of installed, updatable and ignored apps, and the hub that tells observers what
 * changed. Installed apps are read from the package manager in the background on first use and
 * then follow the package broadcasts; updatable apps come from the update check; ignored updates
 * are kept in preferences. Observers are held weakly and are notified on the main thread.
 *
 * <p>The many accessors such as {@link #getAppManager()} or {@link #getUpdateManager()} all
 * return this registry; they name the part of it the caller asks about.
 */
public class DataCenter {

    public static final String KEY_APP_INSTALL = "pref.app.install";
    public static final String KEY_APP_REMOVE = "pref.app.remove";
    public static final String KEY_UPGRADE_NUM = "pref.upgrade.num";
    public static final String KEY_IGNORE_NUM = "pref.ignore.num";
    public static final String KEY_DOWNLOAD_STATUS = "pref.download.status.change";
    public static final String KEY_ADD_NEW_DOWNLOAD = "pref.add.new.download";
    public static final String KEY_DOWNLOAD_LOADED = "pref.download.load.completed";
    public static final String KEY_INSTALLED_FILE_REMOVED = "pref.installed.remove.file";
    public static final String KEY_UPDATE_STATUS = "update_status_change";

    /**
     * Handler message asking observers to reload the download lists.
     */
    public static final int MSG_DOWNLOADS_CHANGED = 15;

    private static final String PREFS_NAME = "data_center";
    private static final String KEY_IGNORED = "ignored_apps";

    private static volatile DataCenter instance;

    private final Context context;
    private final Handler handler;
    private final Gson gson = new Gson();

    private final CopyOnWriteArrayList<WeakReference<DataObserver>> observers = new CopyOnWriteArrayList<>();

    private final InstalledApps installedApps = new InstalledApps();
    private final ConcurrentHashMap<String, App> updates = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, App> ignored = new ConcurrentHashMap<>();
    private final Set<String> reportedTasks = Collections.synchronizedSet(new HashSet<String>());

    private volatile boolean ready;
    private volatile boolean loading;
    private volatile int updateStatus = 2;
    private volatile long updateTime;
    private volatile int upgradeCountAdjust;
    private volatile boolean dirty;

    private volatile FloatActData floatActData;
    private volatile List<?> recentTaskGain;
    private volatile String taskGainRule;
    private volatile List<String> usageBlackList;

    // ---------------------------------------------------------------- instance

    private DataCenter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DOWNLOADS_CHANGED) {
                    notifyChange(KEY_DOWNLOAD_LOADED);
                }
            }
        };
        loadIgnored();
        loadInstalledApps();
    }

    public static DataCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter(context);
                }
            }
        }
        return instance;
    }

    public static DataCenter getInstance() {
        return getInstance(AppContext.getContext());
    }

    public static DataCenter get() {
        return getInstance();
    }

    public static DataCenter from(Context context) {
        return getInstance(context);
    }

    public static DataCenter with(Context context) {
        return getInstance(context);
    }

    // ---------------------------------------------------------------- views of this registry

    public DataCenter getAppManager() {
        return this;
    }

    public DataCenter getAppStore() {
        return this;
    }

    public DataCenter getAppState() {
        return this;
    }

    public DataCenter getAppStatus() {
        return this;
    }

    public DataCenter getAppStateManager() {
        return this;
    }

    public DataCenter getAppRepository() {
        return this;
    }

    public DataCenter getAppInfoManager() {
        return this;
    }

    public DataCenter getAppCache() {
        return this;
    }

    public DataCenter getUpdateManager() {
        return this;
    }

    public DataCenter getUpdateStore() {
        return this;
    }

    public DataCenter getUpgradeData() {
        return this;
    }

    public DataCenter getPackageChecker() {
        return this;
    }

    public DataCenter getPackageHelper() {
        return this;
    }

    public DataCenter getPackageFilter() {
        return this;
    }

    public DataCenter getPackageStatus() {
        return this;
    }

    public DataCenter packageStatus() {
        return this;
    }

    public DataCenter getInstalledAppManager() {
        return this;
    }

    public DataCenter getObserver() {
        return this;
    }

    public DataCenter getStatusChecker() {
        return this;
    }

    // ---------------------------------------------------------------- observers

    public void registerObserver(DataObserver observer) {
        if (observer == null) {
            return;
        }
        for (WeakReference<DataObserver> ref : observers) {
            if (ref.get() == observer) {
                return;
            }
        }
        observers.add(new WeakReference<>(observer));
    }

    public void register(DataObserver observer) {
        registerObserver(observer);
    }

    public void addObserver(DataObserver observer) {
        registerObserver(observer);
    }

    public void unregisterObserver(DataObserver observer) {
        for (WeakReference<DataObserver> ref : observers) {
            DataObserver o = ref.get();
            if (o == null || o == observer) {
                observers.remove(ref);
            }
        }
    }

    public void unregister(DataObserver observer) {
        unregisterObserver(observer);
    }

    public void removeObserver(DataObserver observer) {
        unregisterObserver(observer);
    }

    public void clearObservers() {
        observers.clear();
    }

    /**
     * Drops all observers and pending notifications; called when the main screen goes away.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        observers.clear();
    }

    /**
     * Forgets the loaded app lists; the next use reads the installed apps again.
     */
    public void clearData() {
        installedApps.clear();
        updates.clear();
        upgradeCountAdjust = 0;
        ready = false;
        loadInstalledApps();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Tells every observer that the item named by key changed; the data passed is the key.
     */
    public void notifyChange(String key) {
        dispatch(key, key);
    }

    /**
     * Tells every observer that the item named by key changed to value; the data passed is the
     * Pair of both.
     */
    public void notifyChange(String key, Object value) {
        dispatch(key, new Pair<>(key, value));
    }

    /**
     * Announces a download list change: the Message carries the action in arg1 (0 running,
     * 1 pending, 2 downloaded, 3 installed, 4 uninstalled again, 5 deleted) and the task in obj.
     */
    public void notifyDownloadStatus(int action, DownloadTask task) {
        Message msg = Message.obtain();
        msg.arg1 = action;
        msg.obj = task;
        notifyChange(KEY_DOWNLOAD_STATUS, msg);
    }

    private void dispatch(final String key, final Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(key, data);
                }
            });
            return;
        }
        DataEvent event = new DataEvent(key);
        for (WeakReference<DataObserver> ref : observers) {
            DataObserver observer = ref.get();
            if (observer == null) {
                observers.remove(ref);
                continue;
            }
            try {
                observer.onDataChanged(event, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------- installed apps

    /**
     * Installed packages by package name, with the two questions the lists ask of them.
     */
    public class InstalledApps extends ConcurrentHashMap<String, InstalledApp> {

        public boolean isInstalled(String packageName) {
            return packageName != null && containsKey(packageName);
        }

        public boolean hasUpdate(String packageName) {
            return DataCenter.this.hasUpdate(packageName);
        }

        /**
         * The stored details of the app with this store id, or null.
         */
        public App getApp(int sid) {
            for (App app : updates.values()) {
                if (app.sid == sid) {
                    return app;
                }
            }
            return null;
        }
    }

    /**
     * Whether the installed apps have been read.
     */
    public boolean isReady() {
        return ready;
    }

    private void loadInstalledApps() {
        if (loading) {
            return;
        }
        loading = true;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    readInstalledApps();
                } finally {
                    loading = false;
                }
            }
        }, "datacenter-installed-apps");
        loader.start();
    }

    private void readInstalledApps() {
        PackageManager pm = context.getPackageManager();
        Set<String> systemSignatures = signaturesOf(pm, "android");
        List<PackageInfo> packages;
        try {
            packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            try {
                packages = pm.getInstalledPackages(0);
            } catch (Exception again) {
                return;
            }
        }
        Map<String, InstalledApp> read = new HashMap<>();
        for (PackageInfo info : packages) {
            if (info != null && info.signatures == null && info.packageName != null) {
                try {
                    info = pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES);
                } catch (Exception ignoredError) {
                    // keep the entry without signatures
                }
            }
            InstalledApp app = toInstalledApp(pm, info, systemSignatures);
            if (app != null) {
                read.put(app.packageName, app);
            }
        }
        installedApps.clear();
        installedApps.putAll(read);
        ready = true;
        dropInstalledUpdates();
        notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
        notifyChange(KEY_DOWNLOAD_LOADED);
    }

    private InstalledApp toInstalledApp(PackageManager pm, PackageInfo info, Set<String> systemSignatures) {
        if (info == null || info.packageName == null) {
            return null;
        }
        InstalledApp app = new InstalledApp();
        app.packageName = info.packageName;
        app.versionName = info.versionName;
        app.versionCode = info.versionCode;
        app.lastUpdateTime = info.lastUpdateTime;
        ApplicationInfo ai = info.applicationInfo;
        if (ai != null) {
            CharSequence label = ai.loadLabel(pm);
            app.appName = label != null ? label.toString() : info.packageName;
            app.flag = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 0 : 1;
        } else {
            app.appName = info.packageName;
            app.flag = 1;
        }
        app.signatures = md5Of(info.signatures);
        app.isSignedWithSysSignature = !systemSignatures.isEmpty()
                && app.signatures.containsAll(systemSignatures);
        return app;
    }

    private static Set<String> signaturesOf(PackageManager pm, String packageName) {
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return md5Of(info.signatures);
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    private static Set<String> md5Of(Signature[] signatures) {
        Set<String> result = new HashSet<>();
        if (signatures == null) {
            return result;
        }
        for (Signature signature : signatures) {
            result.add(md5Hex(signature.toByteArray()));
        }
        return result;
    }

    private static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the package from the package manager, or null when it is not installed.
     */
    private InstalledApp queryPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return toInstalledApp(pm, info, signaturesOf(pm, "android"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Records a newly installed or replaced package and tells the observers.
     */
    public void onPackageAdded(String packageName) {
        InstalledApp app = queryPackage(packageName);
        if (app == null) {
            return;
        }
        installedApps.put(packageName, app);
        boolean upgradeChanged = false;
        App update = updates.get(packageName);
        if (update != null && update.versionCode <= app.versionCode) {
            updates.remove(packageName);
            upgradeChanged = true;
        }
        DownloadManager2.getInstance(context).onPackageInstalled(packageName);
        notifyChange(KEY_APP_INSTALL, packageName);
        if (upgradeChanged) {
            notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
        }
    }

    /**
     * Forgets an uninstalled package and tells the observers.
     */
    public void onPackageRemoved(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        installedApps.remove(packageName);
        boolean upgradeChanged = updates.remove(packageName) != null;
        DownloadManager2.getInstance(context).onPackageRemoved(packageName);
        notifyChange(KEY_APP_REMOVE, packageName);
        if (upgradeChanged) {
            notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
        }
    }

    public boolean isInstalled(String packageName) {
        return installedApps.isInstalled(packageName);
    }

    public boolean isAppInstalled(String packageName) {
        return isInstalled(packageName);
    }

    public boolean hasInstalled(String packageName) {
        return isInstalled(packageName);
    }

    public boolean hasApp(String packageName) {
        return isInstalled(packageName);
    }

    public boolean contains(String packageName) {
        return isInstalled(packageName);
    }

    public boolean containsPackage(String packageName) {
        return isInstalled(packageName);
    }

    public boolean isInstalledPackage(String packageName) {
        return isInstalled(packageName);
    }

    /**
     * Whether the trial app of the package is installed.
     */
    public boolean isTrialInstalled(String packageName) {
        return isInstalled(packageName);
    }

    /**
     * Whether search results should leave the package out: this app itself.
     */
    public boolean isBlockedPackage(String packageName) {
        return context.getPackageName().equals(packageName);
    }

    /**
     * Whether the package is installed and has a launcher entry.
     */
    public boolean isLaunchable(String packageName) {
        if (!isInstalled(packageName)) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return launch != null;
    }

    public InstalledApp getInstalledApp(String packageName) {
        return packageName == null ? null : installedApps.get(packageName);
    }

    /**
     * The installed package; with query set, one the registry does not know yet is read from the
     * package manager.
     */
    public InstalledApp getInstalledApp(String packageName, boolean query) {
        InstalledApp app = getInstalledApp(packageName);
        if (app == null && query) {
            app = queryPackage(packageName);
        }
        return app;
    }

    public InstalledApp getInstalledInfo(String packageName) {
        return getInstalledApp(packageName);
    }

    /**
     * The installed package, read from the package manager when the registry does not know it.
     */
    public InstalledApp findInstalledApp(String packageName) {
        return getInstalledApp(packageName, true);
    }

    public InstalledApps getInstalledApps() {
        return installedApps;
    }

    public InstalledApps getLocalApps() {
        return installedApps;
    }

    public Map<String, InstalledApp> getInstalledPackageMap() {
        return installedApps;
    }

    /**
     * A modifiable copy of the installed apps signed with the platform key.
     */
    public ConcurrentHashMap<String, InstalledApp> getSystemSignedApps() {
        ConcurrentHashMap<String, InstalledApp> result = new ConcurrentHashMap<>();
        for (InstalledApp app : installedApps.values()) {
            if (app.isSignedWithSysSignature) {
                result.put(app.packageName, app);
            }
        }
        return result;
    }

    /**
     * How many apps the user installed.
     */
    public int getInstalledCount() {
        int count = 0;
        for (InstalledApp app : installedApps.values()) {
            if (app.flag != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Comma-separated package names of the user-installed apps, sent with recommendations.
     */
    public String getLocalAppList() {
        StringBuilder sb = new StringBuilder();
        for (InstalledApp app : installedApps.values()) {
            if (app.flag == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(app.packageName);
        }
        return sb.toString();
    }

    public String getRecommendParam() {
        return getLocalAppList();
    }

    /**
     * The installed packages and their versions as the update route takes them:
     * {@code {"sys":[{"pn","vc"}],"user":[{"pn","vc"}]}}, system apps under "sys".
     */
    public String getPackagesMd5() {
        JsonObject packages = new JsonObject();
        packages.add("sys", new JsonArray());
        packages.add("user", new JsonArray());
        for (InstalledApp app : installedApps.values()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("pn", app.packageName);
            entry.addProperty("vc", app.versionCode);
            packages.getAsJsonArray(app.flag == 0 ? "sys" : "user").add(entry);
        }
        return packages.toString();
    }

    // ---------------------------------------------------------------- updates

    public boolean hasUpdate(String packageName) {
        return packageName != null && updates.containsKey(packageName) && !ignored.containsKey(packageName);
    }

    public boolean isUpdatable(String packageName) {
        return hasUpdate(packageName);
    }

    public boolean isUpgradable(String packageName) {
        return hasUpdate(packageName);
    }

    public boolean isUpdating(String packageName) {
        return hasUpdate(packageName);
    }

    /**
     * The update offered for the package, or null.
     */
    public App getUpdateApp(String packageName) {
        return packageName == null ? null : updates.get(packageName);
    }

    public App getApp(String packageName) {
        return getUpdateApp(packageName);
    }

    /**
     * Updatable apps that are not ignored, by package name.
     */
    public Map<String, App> getUpgradeMap() {
        LinkedHashMap<String, App> result = new LinkedHashMap<>();
        for (Map.Entry<String, App> entry : updates.entrySet()) {
            if (!ignored.containsKey(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public Map<String, App> getAppMap() {
        return getUpgradeMap();
    }

    public HashMap<String, App> getUpdatableApps() {
        return new HashMap<>(getUpgradeMap());
    }

    public List<App> getApps() {
        return new ArrayList<>(getUpgradeMap().values());
    }

    public int getUpgradeCount() {
        return Math.max(0, getUpgradeMap().size() + upgradeCountAdjust);
    }

    /**
     * Moves the shown upgrade count by delta until the next update list arrives.
     */
    public void updateCount(int delta) {
        upgradeCountAdjust += delta;
        notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
    }

    /**
     * Replaces the updatable apps with the checked list; entries without an app are skipped.
     */
    public void saveApps(Map<String, App> apps) {
        updates.clear();
        if (apps != null) {
            for (Map.Entry<String, App> entry : apps.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    updates.put(entry.getKey(), entry.getValue());
                }
            }
        }
        upgradeCountAdjust = 0;
        dropInstalledUpdates();
        notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
    }

    /**
     * Adds the app as an update when it is newer than the installed version.
     */
    public void addUpdate(App app) {
        if (app == null || TextUtils.isEmpty(app.packageName)) {
            return;
        }
        InstalledApp installed = getInstalledApp(app.packageName);
        if (installed != null && installed.versionCode < app.versionCode) {
            updates.put(app.packageName, app);
            notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
        }
    }

    public void insert(App app) {
        addUpdate(app);
    }

    /**
     * Replaces the stored update of the package with fresher details of the same app.
     */
    public void syncApp(App app) {
        if (app == null || TextUtils.isEmpty(app.packageName)) {
            return;
        }
        App known = updates.get(app.packageName);
        if (known != null && known.versionCode <= app.versionCode) {
            updates.put(app.packageName, app);
        }
    }

    private void dropInstalledUpdates() {
        if (!ready) {
            return;
        }
        for (Map.Entry<String, App> entry : updates.entrySet()) {
            InstalledApp installed = installedApps.get(entry.getKey());
            if (installed != null && installed.versionCode >= entry.getValue().versionCode) {
                updates.remove(entry.getKey());
            }
        }
    }

    /**
     * The update check's state: 2 not run yet, 0 running, 1 done, -1 failed.
     */
    public int getUpdateState() {
        return updateStatus;
    }

    public void setUpdateStatus(int status) {
        updateStatus = status;
        notifyChange(KEY_UPDATE_STATUS);
    }

    /**
     * Marks the start of an update check.
     */
    public void resetUpdateTime() {
        updateTime = System.currentTimeMillis();
    }

    /**
     * Marks that a list item changed its status.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    // ---------------------------------------------------------------- ignored updates

    /**
     * Ignores the update of the app; true when it was not ignored before.
     */
    public boolean addIgnored(App app) {
        if (app == null || TextUtils.isEmpty(app.packageName) || ignored.containsKey(app.packageName)) {
            return false;
        }
        ignored.put(app.packageName, app);
        saveIgnored();
        notifyChange(KEY_IGNORE_NUM, ignored.size());
        notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
        return true;
    }

    /**
     * Offers the app's update again; true when it was ignored.
     */
    public boolean removeIgnored(App app) {
        if (app == null || app.packageName == null || ignored.remove(app.packageName) == null) {
            return false;
        }
        saveIgnored();
        notifyChange(KEY_IGNORE_NUM, ignored.size());
        notifyChange(KEY_UPGRADE_NUM, getUpgradeCount());
        return true;
    }

    public List<App> getIgnoredApps() {
        return new ArrayList<>(ignored.values());
    }

    public int getIgnoredCount() {
        return ignored.size();
    }

    private void loadIgnored() {
        String json = prefs().getString(KEY_IGNORED, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<App> apps = gson.fromJson(json, new TypeToken<List<App>>() { }.getType());
            if (apps != null) {
                for (App app : apps) {
                    if (app != null && app.packageName != null) {
                        ignored.put(app.packageName, app);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveIgnored() {
        prefs().edit().putString(KEY_IGNORED, gson.toJson(new ArrayList<>(ignored.values()))).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- downloads of a package

    /**
     * Whether a download of the package is running, waiting or paused.
     */
    public boolean isDownloading(String packageName) {
        DownloadTask task = DownloadManager2.getInstance(context).findTaskByPackage(packageName);
        return task != null && task.isActive();
    }

    /**
     * Whether a download of the package exists and has not finished.
     */
    public boolean isDownloadStarted(String packageName) {
        return isDownloading(packageName);
    }

    /**
     * Whether the package's apk has been downloaded and is still on disk.
     */
    public boolean isDownloaded(String packageName) {
        DownloadTask task = DownloadManager2.getInstance(context).findTaskByPackage(packageName);
        return task != null && task.status == DownloadTask.STATUS_SUCCESS
                && !TextUtils.isEmpty(task.filePath) && new File(task.filePath).exists();
    }

    public boolean hasDownloaded(String packageName) {
        return isDownloaded(packageName);
    }

    // ---------------------------------------------------------------- other shared data

    /**
     * No list of essential apps is held; the list is empty.
     */
    public List<App> getEssentialApps() {
        return new ArrayList<>();
    }

    public void setActivities(List<ActItem> activities) {
        FloatActData data = new FloatActData();
        data.fillData(activities);
        floatActData = data;
    }

    /**
     * The current activities, or null before {@link #setActivities(List)}.
     */
    public FloatActData getFloatActData() {
        return floatActData;
    }

    public boolean isLoggedIn() {
        return Account.getExistedInstance().isLocalAccountLogin(context);
    }

    public boolean isFullAdEnabled() {
        return SettingUtils.getBoolean(context, SettingUtils.SETTING.SHOW_FULLAD, true);
    }

    public void setRecentTaskGain(List<?> recentTaskGain) {
        this.recentTaskGain = recentTaskGain;
    }

    public void setTaskGainRule(String taskGainRule) {
        this.taskGainRule = taskGainRule;
    }

    public void setUsageBlackList(List<String> usageBlackList) {
        this.usageBlackList = usageBlackList;
    }

    /**
     * Packages whose usage is not reported.
     */
    public List<String> getExcludedPackages() {
        return usageBlackList;
    }

    /**
     * True the first time a task id is asked about in this process, false afterwards.
     */
    public boolean canReportTask(String taskId) {
        return !TextUtils.isEmpty(taskId) && reportedTasks.add(taskId);
    }
}
