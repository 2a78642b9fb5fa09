package com.melrevik.os.download;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.SimpleCallback;
import com.melrevik.os.AppContext;
import com.melrevik.os.StoragePaths;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.os.download.dao.DownloadRecord;
import com.melrevik.os.download.model.HijackModel;
import com.melrevik.os.download.services.DownloadWaiter;
import com.melrevik.os.download.view.AntiHijackDialogActivity;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.AccessibilityUtils;
import com.melrevik.util.ApkInstaller;
import com.melrevik.util.log.DownloadLogger;
import com.melrevik.util.AppSettings2;
import com.rendador.ApiClient;
import com.rendador.BooleanListener;
import com.rendador.DownloadListener3;
import com.rendador.DownloadStatusDisplay;
import com.rendador.LogCenter;
import com.rendador.TaggedView;
import com.rendador.UrlChangeReporter;
import com.rendador.ViewListener;
import com.rendador.ViewTextProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The download engine. Tasks are keyed by url and kept in the downloads database; at most
 * {@link #MAX_RUNNING} run at a time with okhttp, resuming a partial file with a Range request.
 * Bound views are redrawn on the main thread as a task moves on, and every list change is
 * announced through {@link DataCenter}.
 *
 * <p>A task runs 190 (queued) → 197 (connecting) → 192 (receiving) → 600 (checking) → 200
 * (done), and 602 once the app is installed. It stops at 193 when paused, at 194 on an error,
 * and waits at 196 for Wi-Fi when downloads on other networks are not allowed.
 */
public class DownloadManager2 {

    /** Downloads running at the same time. */
    public static final int MAX_RUNNING = 2;

    private static final long VIEW_REFRESH_MS = 500;
    private static final long RECORD_SAVE_MS = 3000;

    private static volatile DownloadManager2 instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(MAX_RUNNING);
    private final ExecutorService sideExecutor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /** Tasks by url, oldest first. Guarded by this. */
    private final LinkedHashMap<String, DownloadTask> tasks = new LinkedHashMap<>();
    /** The current run of each started task; a worker of another run stops. Guarded by this. */
    private final Map<DownloadTask, Integer> runs = new HashMap<>();
    /** The task each bound view shows; touched on the main thread only. */
    private final WeakHashMap<Object, DownloadTask> viewTasks = new WeakHashMap<>();
    /** Download types chosen for apps before their task exists, by url. */
    private final Map<String, Integer> pendingTypes = Collections.synchronizedMap(new HashMap<String, Integer>());

    private final View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    private volatile boolean initialized;
    private volatile int position;

    private DownloadManager2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(context);
                }
            }
        }
        instance.initialize();
        return instance;
    }

    public static DownloadManager2 getInstance() {
        return getInstance(AppContext.getContext());
    }

    public static DownloadManager2 from(Context context) {
        return getInstance(context);
    }

    /**
     * Loads the stored downloads once. Downloads that were running when the app stopped are
     * queued again.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        List<DownloadTask> toStart = new ArrayList<>();
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
            for (DownloadRecord record : DownloadDaoManager.getInstance().loadAll()) {
                DownloadTask task = new DownloadTask.Builder(record, this).build(context, null);
                if (TextUtils.isEmpty(task.url)) {
                    continue;
                }
                if (task.status == DownloadTask.STATUS_RUNNING
                        || task.status == DownloadTask.STATUS_CONNECTING
                        || task.status == DownloadTask.STATUS_PENDING) {
                    toStart.add(task);
                } else if (task.status == DownloadTask.STATUS_CHECKING
                        || task.status == DownloadTask.STATUS_INSTALLING) {
                    task.status = TextUtils.isEmpty(task.filePath)
                            ? DownloadTask.STATUS_ERROR : DownloadTask.STATUS_SUCCESS;
                }
                tasks.put(task.url, task);
            }
        }
        for (DownloadTask task : toStart) {
            start(task);
        }
        DataCenter.getInstance(context).notifyChange(DataCenter.KEY_DOWNLOAD_LOADED);
    }

    // ---------------------------------------------------------------- queries

    /**
     * The task of the url, or null.
     */
    public synchronized DownloadTask getTask(String url) {
        return url == null ? null : tasks.get(url);
    }

    public DownloadTask findTask(String url) {
        return getTask(url);
    }

    /**
     * The newest task of the package, or null.
     */
    public synchronized DownloadTask findTaskByPackage(String packageName) {
        if (packageName == null) {
            return null;
        }
        DownloadTask found = null;
        for (DownloadTask task : tasks.values()) {
            if (packageName.equals(task.packageName)) {
                found = task;
            }
        }
        return found;
    }

    private synchronized DownloadTask findTaskById(long id) {
        for (DownloadTask task : tasks.values()) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    /**
     * Every task, by url.
     */
    public synchronized Map<String, DownloadTask> getTasks() {
        return new LinkedHashMap<>(tasks);
    }

    private synchronized Map<String, DownloadTask> tasksWith(int... statuses) {
        LinkedHashMap<String, DownloadTask> result = new LinkedHashMap<>();
        for (DownloadTask task : tasks.values()) {
            if (task.hidden) {
                continue;
            }
            for (int status : statuses) {
                if (task.status == status) {
                    result.put(task.url, task);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Queued, connecting and receiving tasks.
     */
    public Map<String, DownloadTask> getRunningTasks() {
        return tasksWith(DownloadTask.STATUS_PENDING, DownloadTask.STATUS_CONNECTING, DownloadTask.STATUS_RUNNING);
    }

    public Map<String, DownloadTask> getDownloadingTasks() {
        return getRunningTasks();
    }

    /**
     * Paused, failed and Wi-Fi-waiting tasks.
     */
    public Map<String, DownloadTask> getPendingTasks() {
        return tasksWith(DownloadTask.STATUS_PAUSED, DownloadTask.STATUS_ERROR, DownloadTask.STATUS_WAITING_WIFI);
    }

    public Map<String, DownloadTask> getPausedTasks() {
        return tasksWith(DownloadTask.STATUS_PAUSED, DownloadTask.STATUS_WAITING_WIFI);
    }

    public Map<String, DownloadTask> getFailedTasks() {
        return tasksWith(DownloadTask.STATUS_ERROR);
    }

    /**
     * Downloaded tasks whose app is not installed.
     */
    public Map<String, DownloadTask> getHistoryTasks() {
        return tasksWith(DownloadTask.STATUS_SUCCESS, DownloadTask.STATUS_CHECKING, DownloadTask.STATUS_INSTALLING);
    }

    public Map<String, DownloadTask> getUninstalledTasks() {
        return getHistoryTasks();
    }

    /**
     * Downloaded tasks whose app is installed.
     */
    public Map<String, DownloadTask> getFinishedTasks() {
        return tasksWith(DownloadTask.STATUS_INSTALLED);
    }

    /**
     * The active network, or null when there is none.
     */
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private boolean isOnWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private boolean mayStartNow(DownloadTask task) {
        return task.allowMobile || isOnWifi()
                || SettingUtils.getBoolean(context, SettingUtils.SETTING.ALLOW_DOWNLOAD_WITHOUT_WIFI, false);
    }

    // ---------------------------------------------------------------- adding downloads

    /**
     * The rank of the list row whose button is being set up.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Chooses how the app's coming download is counted, e.g. 65 for essential apps.
     */
    public void setDownloadType(App app, int type) {
        if (app != null && app.url != null) {
            pendingTypes.put(app.url, type);
        }
    }

    public void download(App[] apps) {
        for (App app : apps) {
            addApp(app, false, false);
        }
    }

    public void addApps(App[] apps) {
        download(apps);
    }

    public void addTasks(App[] apps) {
        download(apps);
    }

    public void startDownload(App[] apps) {
        download(apps);
    }

    /**
     * Downloads the app, counted with the given download type.
     */
    public void startDownload(App app, int type) {
        setDownloadType(app, type);
        addApp(app, false, false);
    }

    /**
     * Downloads the apps of an "all" button; apps already downloading are left as they are.
     */
    public void downloadAll(Activity activity, App[] apps) {
        download(apps);
    }

    /**
     * Downloads the apps. With smart set they wait for Wi-Fi when not on it; with immediately set
     * they start on any network.
     */
    public void download(boolean smart, boolean immediately, App[] apps) {
        for (App app : apps) {
            addApp(app, smart, immediately);
        }
    }

    /**
     * Restarts every paused, failed or Wi-Fi-waiting download, then tells the listener whether the
     * restarted downloads install by themselves, which they do while the auto-install service is
     * on.
     */
    public void startDownloadAll(Activity activity, BooleanListener listener) {
        for (DownloadTask task : getPendingTasks().values()) {
            task.allowMobile = true;
            start(task);
        }
        if (listener != null) {
            listener.onToggle(AccessibilityUtils.isServiceEnabled());
        }
    }

    /**
     * Starts the downloads that wait for Wi-Fi, when on Wi-Fi.
     */
    public void resumeWifiTasks() {
        if (!isOnWifi()) {
            return;
        }
        List<DownloadTask> waiting = new ArrayList<>();
        synchronized (this) {
            for (DownloadTask task : tasks.values()) {
                if (task.status == DownloadTask.STATUS_WAITING_WIFI) {
                    waiting.add(task);
                }
            }
        }
        for (DownloadTask task : waiting) {
            start(task);
        }
    }

    /**
     * Carries out a web page's download action on the app: "下载" downloads it with the given
     * type, "暂停" pauses, "继续" resumes and "安装" installs the downloaded apk.
     */
    public void handleAction(Activity activity, String action, App app, int type) {
        if (app == null || action == null) {
            return;
        }
        DownloadTask task = getTask(app.url);
        if ("下载".equals(action)) {
            setDownloadType(app, type);
            addApp(app, false, false);
        } else if (task == null) {
            return;
        } else if ("暂停".equals(action)) {
            pause(task);
        } else if ("继续".equals(action)) {
            start(task);
        } else if ("安装".equals(action)
                && !TextUtils.isEmpty(task.filePath) && new File(task.filePath).exists()) {
            task.setContext(activity);
            install(task);
        }
    }

    /**
     * Sets whether the task installs by itself once downloaded; with save the choice is stored.
     */
    public void setSelected(boolean selected, boolean save, long id) {
        DownloadTask task = findTaskById(id);
        if (task == null) {
            return;
        }
        task.autoInstall = selected;
        if (save) {
            saveRecord(task);
        }
    }

    private DownloadTask addApp(App app, boolean smart, boolean immediately) {
        if (app == null || TextUtils.isEmpty(app.url)) {
            return null;
        }
        DownloadTask task;
        boolean added = false;
        synchronized (this) {
            task = tasks.get(app.url);
            if (task == null) {
                Integer type = pendingTypes.remove(app.url);
                task = new DownloadTask(app, type != null ? type : 0);
                task.allowMobile = immediately;
                DownloadRecord record = task.toRecord(null);
                long id = DownloadDaoManager.getInstance().insertRecord(record);
                task.id = id > 0 ? id : System.currentTimeMillis();
                task.downloadId = task.id;
                tasks.put(task.url, task);
                added = true;
            } else if (immediately) {
                task.allowMobile = true;
            }
        }
        if (added) {
            DataCenter.getInstance(context).notifyChange(DataCenter.KEY_ADD_NEW_DOWNLOAD);
            DownloadLogger.reportDownloadById(1, task.id);
            // The app's link replaced by its ad link: reported when the server asks for it.
            if (!TextUtils.equals(task.downloadUrl, task.url) && AppSettings2.isUrlChangeReportEnabled()) {
                UrlChangeReporter reporter = new UrlChangeReporter();
                reporter.downloadTask = task;
                LogCenter.getInstance().enqueue(reporter);
            }
            if (smart && !immediately && !isOnWifi()) {
                setStatus(task, DownloadTask.STATUS_WAITING_WIFI, 1);
            } else {
                start(task);
            }
        } else if (task.status == DownloadTask.STATUS_PAUSED
                || task.status == DownloadTask.STATUS_ERROR
                || task.status == DownloadTask.STATUS_WAITING_WIFI) {
            start(task);
        } else if (!task.isActive() && task.status != DownloadTask.STATUS_CHECKING
                && task.status != DownloadTask.STATUS_INSTALLING
                && (TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists())
                && !DataCenter.getInstance(context).isInstalled(task.packageName)) {
            start(task);
        }
        return task;
    }

    // ---------------------------------------------------------------- running

    /**
     * Queues the task, or parks it until Wi-Fi when it may not start on this network. A worker
     * still running for the task from before stops at its next read.
     */
    void start(final DownloadTask task) {
        if (!mayStartNow(task)) {
            synchronized (this) {
                nextRun(task);
            }
            setStatus(task, DownloadTask.STATUS_WAITING_WIFI, 1);
            return;
        }
        final int run;
        synchronized (this) {
            if (!tasks.containsValue(task)) {
                return;
            }
            run = nextRun(task);
        }
        setStatus(task, DownloadTask.STATUS_PENDING, 0);
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runDownload(task, run);
            }
        });
        // the waiter keeps the process and the ongoing notification while downloads run
        BuddyIntentSender.startService(context, new Intent(context, DownloadWaiter.class));
    }

    /**
     * Stops the task at its next read and marks it paused.
     */
    public void pause(DownloadTask task) {
        synchronized (this) {
            nextRun(task);
        }
        task.speed = 0;
        setStatus(task, DownloadTask.STATUS_PAUSED, 1);
    }

    /**
     * Starts a new run of the task; workers of earlier runs see themselves stale. Guarded by this.
     */
    private int nextRun(DownloadTask task) {
        Integer current = runs.get(task);
        int next = current == null ? 1 : current + 1;
        runs.put(task, next);
        return next;
    }

    private synchronized boolean isStale(DownloadTask task, int run) {
        Integer current = runs.get(task);
        return current == null || current != run || !tasks.containsValue(task);
    }

    private File apkDir() {
        File dir = new File(StoragePaths.apkDir);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        File fallback = context.getExternalFilesDir("apk");
        if (fallback == null) {
            fallback = new File(context.getFilesDir(), "apk");
        }
        fallback.mkdirs();
        return fallback;
    }

    private void runDownload(DownloadTask task, int run) {
        if (isStale(task, run)) {
            return;
        }
        File dir = apkDir();
        File target = new File(dir, task.getFileName());
        File partial = new File(dir, task.getFileName() + ".part");
        setStatus(task, DownloadTask.STATUS_CONNECTING, -1);

        long offset = partial.exists() ? partial.length() : 0;
        String source = TextUtils.isEmpty(task.downloadUrl) ? task.url : task.downloadUrl;
        Request.Builder request = new Request.Builder().url(source);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        Response response = null;
        RandomAccessFile out = null;
        try {
            response = client.newCall(request.build()).execute();
            ResponseBody body = response.body();
            if (body == null || (response.code() != 200 && response.code() != 206)) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() == 200) {
                offset = 0;
            }
            long length = body.contentLength();
            task.totalBytes = length >= 0 ? offset + length : task.totalBytes;
            task.currentBytes = offset;
            out = new RandomAccessFile(partial, "rw");
            out.setLength(offset);
            out.seek(offset);
            setStatus(task, DownloadTask.STATUS_RUNNING, -1);

            InputStream in = body.byteStream();
            byte[] buffer = new byte[16 * 1024];
            long lastRefresh = System.currentTimeMillis();
            long lastSave = lastRefresh;
            long bytesSinceRefresh = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isStale(task, run)) {
                    return;
                }
                out.write(buffer, 0, n);
                task.currentBytes += n;
                bytesSinceRefresh += n;
                long now = System.currentTimeMillis();
                if (now - lastRefresh >= VIEW_REFRESH_MS) {
                    updateProgress(task, bytesSinceRefresh * 1000 / Math.max(1, now - lastRefresh));
                    bytesSinceRefresh = 0;
                    lastRefresh = now;
                }
                if (now - lastSave >= RECORD_SAVE_MS) {
                    saveRecord(task);
                    lastSave = now;
                }
            }
            out.close();
            out = null;
            if (task.totalBytes > 0 && task.currentBytes < task.totalBytes) {
                throw new IOException("incomplete: " + task.currentBytes + "/" + task.totalBytes);
            }
            task.totalBytes = task.currentBytes;
            updateProgress(task, 0);
            if (isStale(task, run)) {
                return;
            }
            finishDownload(task, partial, target);
        } catch (Exception e) {
            if (!isStale(task, run)) {
                task.speed = 0;
                setStatus(task, DownloadTask.STATUS_ERROR, 1);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void updateProgress(DownloadTask task, long speed) {
        task.progress = task.totalBytes > 0 ? Math.min(1f, (float) task.currentBytes / task.totalBytes) : 0f;
        task.progressRatio = task.progress;
        task.speed = speed;
        task.speedText = formatSpeed(speed);
        long left = speed > 0 && task.totalBytes > task.currentBytes ? (task.totalBytes - task.currentBytes) / speed : 0;
        task.leftTimeText = String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
        refreshViews(task);
    }

    private void finishDownload(DownloadTask task, File partial, File target) {
        setStatus(task, DownloadTask.STATUS_CHECKING, -1);
        if (target.exists()) {
            target.delete();
        }
        if (!partial.renameTo(target)) {
            setStatus(task, DownloadTask.STATUS_ERROR, 1);
            return;
        }
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(target.getPath(), 0);
        boolean namedPackage = !TextUtils.isEmpty(task.packageName) && task.packageName.matches("[A-Za-z0-9_.]+");
        if (archive == null || (namedPackage && !task.packageName.equals(archive.packageName))) {
            target.delete();
            if (archive != null) {
                task.hijackTime++;
            }
            setStatus(task, DownloadTask.STATUS_ERROR, 1);
            if (archive != null) {
                reportHijack(task, archive.packageName, target.getPath());
            }
            return;
        }
        if (!namedPackage) {
            task.packageName = archive.packageName;
            task.appPackageName = archive.packageName;
        }
        task.targetVersionCode = archive.versionCode;
        task.filePath = target.getPath();
        task.apkPath = task.filePath;
        task.speed = 0;
        task.speedText = "";
        setStatus(task, DownloadTask.STATUS_SUCCESS, 2);
        // logged once the record holding the apk's path is written
        DownloadDaoManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DownloadLogger.reportDownloadById(2, task.id);
            }
        });
        if (task.autoInstall || SettingUtils.getBoolean(context, SettingUtils.SETTING.INSTALL_TIP, true)) {
            ApkInstaller.installDownloadedApk(context, task);
        }
    }

    /**
     * Reports a download that arrived as another app's apk, once its record is stored; when the
     * server answers with an address to fetch the app from instead, the anti-hijack dialog offers
     * to download it again from there.
     */
    private void reportHijack(final DownloadTask task, final String foundPackage, final String filePath) {
        DownloadDaoManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ApiClient.get().addHijackLog(Integer.parseInt(task.softId), task.url, task.packageName,
                        task.versionCode, foundPackage, task.sourceFrom)
                        .enqueue(new SimpleCallback<com.melrevik.library.http.bean.Response<HijackModel>>() {
                    @Override
                    public void onSuccess(Call2<com.melrevik.library.http.bean.Response<HijackModel>> call,
                            com.melrevik.library.http.bean.Response<HijackModel> response) {
                        if (!ServiceProxy.isSuccess(response) || response.getData() == null
                                || TextUtils.isEmpty(response.getData().url)) {
                            return;
                        }
                        Intent dialog = new Intent(context, AntiHijackDialogActivity.class)
                                .putExtra("new_url", response.getData().url)
                                .putExtra("download_id", task.id)
                                .putExtra("file_name", filePath)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dialog);
                    }
                });
            }
        });
    }

    /**
     * Sets the status, stores the record, redraws the views and, for action 0 or more, announces
     * the list change with that action.
     */
    private void setStatus(DownloadTask task, int status, int action) {
        task.status = status;
        saveRecord(task);
        refreshViews(task);
        if (action >= 0) {
            DataCenter.getInstance(context).notifyDownloadStatus(action, task);
        }
    }

    private void saveRecord(final DownloadTask task) {
        if (task.status == DownloadTask.STATUS_DELETED) {
            return;
        }
        final DownloadDaoManager dao = DownloadDaoManager.getInstance();
        dao.post(new Runnable() {
            @Override
            public void run() {
                if (task.status == DownloadTask.STATUS_DELETED) {
                    return;
                }
                DownloadRecord record = dao.findById(task.id);
                if (record != null) {
                    dao.updateRecord(task.toRecord(record));
                }
            }
        });
    }

    private static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
    }

    private static String formatSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fK", bytes / 1024f);
    }

    // ---------------------------------------------------------------- removing downloads

    /**
     * Deletes the tasks with these ids, with their records. Unfinished files always go; a
     * downloaded apk goes only with deleteFiles.
     */
    public void deleteTasks(boolean deleteFiles, long[] ids) {
        if (ids == null) {
            return;
        }
        for (long id : ids) {
            DownloadTask task = findTaskById(id);
            if (task != null) {
                remove(task, deleteFiles);
            }
        }
    }

    /**
     * Removes the task and its record and leaves its files alone.
     */
    public void removeTask(DownloadTask task) {
        if (task != null) {
            remove(task, false);
        }
    }

    private void remove(final DownloadTask task, boolean deleteApk) {
        synchronized (this) {
            if (tasks.get(task.url) == task) {
                tasks.remove(task.url);
            }
            runs.remove(task);
        }
        task.status = DownloadTask.STATUS_DELETED;
        File partial = new File(apkDir(), task.getFileName() + ".part");
        if (partial.exists()) {
            partial.delete();
        }
        if (deleteApk && !TextUtils.isEmpty(task.filePath)) {
            new File(task.filePath).delete();
        }
        final long id = task.id;
        DownloadDaoManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DownloadDaoManager.getInstance().removeDownload(id);
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object view : viewsOf(task)) {
                    viewTasks.remove(view);
                    show(view, null);
                }
            }
        });
        DataCenter.getInstance(context).notifyDownloadStatus(5, task);
    }

    // ---------------------------------------------------------------- package changes

    /**
     * Marks the package's downloaded task installed, deleting its apk when the setting asks so.
     */
    public void onPackageInstalled(String packageName) {
        DownloadTask task = findTaskByPackage(packageName);
        if (task == null || task.isActive() || task.status == DownloadTask.STATUS_INSTALLED) {
            return;
        }
        setStatus(task, DownloadTask.STATUS_INSTALLED, 3);
        if (SettingUtils.getBoolean(context, SettingUtils.SETTING.DEL_APK, true)
                && !TextUtils.isEmpty(task.filePath) && new File(task.filePath).delete()) {
            task.filePath = null;
            task.apkPath = null;
            saveRecord(task);
            DataCenter.getInstance(context).notifyChange(DataCenter.KEY_INSTALLED_FILE_REMOVED);
        }
    }

    /**
     * Moves the package's installed task back to the downloaded ones.
     */
    public void onPackageRemoved(String packageName) {
        DownloadTask task = findTaskByPackage(packageName);
        if (task != null && task.status == DownloadTask.STATUS_INSTALLED) {
            setStatus(task, DownloadTask.STATUS_SUCCESS, 4);
        }
    }

    // ---------------------------------------------------------------- plain file downloads

    /**
     * Downloads url into the file at path, outside the download list. The listener hears the
     * headers and progress, then either onMessage with the path or onError.
     */
    public void download(final String url, final String path, final DownloadListener3 listener) {
        sideExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                RandomAccessFile out = null;
                try {
                    listener.onStart();
                    response = client.newCall(new Request.Builder().url(url).build()).execute();
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        listener.onError(response.code(), response.message());
                        return;
                    }
                    listener.onHeaders(response.headers().toMultimap());
                    File file = new File(path);
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    out = new RandomAccessFile(file, "rw");
                    out.setLength(0);
                    long total = body.contentLength();
                    long current = 0;
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        listener.onProgress(current, total);
                    }
                    out.close();
                    out = null;
                    listener.onMessage(path);
                } catch (Exception e) {
                    listener.onError(-1, String.valueOf(e.getMessage()));
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                            // nothing left to do
                        }
                    }
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- views

    /**
     * Binds the views to the task; called through the task's bind methods.
     */
    void bindViews(final DownloadTask task, final Object[] views) {
        if (views == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Object view : views) {
                    if (view != null) {
                        viewTasks.put(view, task);
                        show(view, task);
                    }
                }
            }
        });
    }

    /**
     * Draws the task's state on every view bound to it. A view whose download_url tag names
     * another url has been reused for another row and leaves the task.
     */
    public void refreshViews(final DownloadTask task) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Object view : viewsOf(task)) {
                    if (view instanceof View) {
                        Object url = ((View) view).getTag(R.id.download_url);
                        if (url != null && !url.equals(task.url)) {
                            viewTasks.remove(view);
                            continue;
                        }
                    }
                    show(view, task);
                }
            }
        });
    }

    private List<Object> viewsOf(DownloadTask task) {
        List<Object> views = new ArrayList<>();
        for (Map.Entry<Object, DownloadTask> entry : viewTasks.entrySet()) {
            if (entry.getValue() == task && entry.getKey() != null) {
                views.add(entry.getKey());
            }
        }
        return views;
    }

    private void runOnMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            mainHandler.post(work);
        }
    }

    private static boolean showsProgress(DownloadTask task) {
        return task != null && task.isActive();
    }

    private String sizeText(DownloadTask task) {
        if (task == null) {
            return "";
        }
        return formatSize(task.currentBytes) + "/" + formatSize(task.totalBytes);
    }

    /**
     * Draws the task on one view; a null task draws the idle state.
     */
    private void show(Object view, DownloadTask task) {
        float ratio = task == null ? 0f : task.progress;
        String size = sizeText(task);
        String speed = task == null || task.speedText == null ? "" : task.speedText;
        String left = task == null || task.leftTimeText == null ? "" : task.leftTimeText;
        boolean visible = showsProgress(task);
        if (view instanceof TaggedView) {
            TaggedView tv = (TaggedView) view;
            tv.setItem(task);
            tv.setVisible(visible);
            tv.setRatio(ratio);
            tv.setName(size);
            tv.setSubtext(speed);
            tv.setLeftTime(left);
        } else if (view instanceof DownloadStatusDisplay) {
            DownloadStatusDisplay display = (DownloadStatusDisplay) view;
            display.setItem(task);
            display.setVisible(visible);
            display.setRatio(ratio);
            display.setName(size);
            display.setSubtext(speed);
            display.setLeftTime(left);
        }
    }

    // ---------------------------------------------------------------- download buttons

    /**
     * Makes the view a download button: a click starts, pauses, resumes, installs or opens the
     * app named by the view's download_item and download_url tags. The page comes from the
     * hold_activty tag, and a ViewListener under download_result_click hears the click with the
     * row's download_position and the button's text.
     */
    public void registerButton(View view) {
        if (view != null) {
            view.setOnClickListener(clickHandler);
        }
    }

    public void register(View view) {
        registerButton(view);
    }

    public void registerView(View view) {
        registerButton(view);
    }

    public void registerStatusView(View view) {
        registerButton(view);
    }

    public void registerTask(View view) {
        registerButton(view);
    }

    public void bind(View view) {
        registerButton(view);
    }

    public void bindButton(View view) {
        registerButton(view);
    }

    public void bindView(View view) {
        registerButton(view);
    }

    public void bindStatusView(View view) {
        registerButton(view);
    }

    public void addStatusView(View view) {
        registerButton(view);
    }

    private void onViewClicked(View view) {
        Object item = view.getTag(R.id.download_item);
        Object urlTag = view.getTag(R.id.download_url);
        String url = urlTag instanceof String ? (String) urlTag : null;
        if (url == null && item instanceof App) {
            url = ((App) item).url;
        } else if (url == null && item instanceof DownloadTask) {
            url = ((DownloadTask) item).url;
        }
        Object listenerTag = view.getTag(R.id.download_result_click);
        ViewListener listener = listenerTag instanceof ViewListener ? (ViewListener) listenerTag : null;
        if (listener != null) {
            Object positionTag = view.getTag(R.id.download_position);
            int row = positionTag instanceof Integer ? (Integer) positionTag : position;
            listener.onViewBound(view, row, textOf(view));
        }
        Context page = pageOf(view);
        DownloadTask task = getTask(url);
        if (task != null) {
            task.setContext(page);
            onTaskClicked(task, page, listener);
        } else if (item instanceof App) {
            onAppClicked((App) item, page, listener);
        }
    }

    private static String textOf(View view) {
        if (view instanceof ViewTextProvider) {
            return ((ViewTextProvider) view).getViewText();
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null ? "" : text.toString();
        }
        return "";
    }

    private Context pageOf(View view) {
        Object page = view.getTag(R.id.hold_activty);
        if (page instanceof Context) {
            return (Context) page;
        }
        Context ctx = view.getContext();
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return ctx != null ? ctx : context;
    }

    private void onTaskClicked(final DownloadTask task, Context page, ViewListener listener) {
        switch (task.status) {
            case DownloadTask.STATUS_PENDING:
            case DownloadTask.STATUS_CONNECTING:
            case DownloadTask.STATUS_RUNNING:
                pause(task);
                break;
            case DownloadTask.STATUS_PAUSED:
            case DownloadTask.STATUS_ERROR:
                start(task);
                break;
            case DownloadTask.STATUS_WAITING_WIFI:
                task.allowMobile = true;
                start(task);
                break;
            case DownloadTask.STATUS_CHECKING:
            case DownloadTask.STATUS_INSTALLING:
                break;
            default:
                InstalledApp installed = DataCenter.getInstance(context).getInstalledApp(task.packageName);
                boolean fileReady = !TextUtils.isEmpty(task.filePath) && new File(task.filePath).exists();
                if (installed != null && installed.versionCode >= task.targetVersionCode
                        && !DataCenter.getInstance(context).hasUpdate(task.packageName)) {
                    openApp(page, task.packageName);
                } else if (fileReady) {
                    install(task);
                } else {
                    task.status = DownloadTask.STATUS_ERROR;
                    start(task);
                    if (listener != null) {
                        listener.onAction();
                    }
                }
                break;
        }
    }

    private void onAppClicked(App app, Context page, ViewListener listener) {
        DataCenter dataCenter = DataCenter.getInstance(context);
        InstalledApp installed = dataCenter.getInstalledApp(app.packageName);
        // an installed app opens, unless it has an update or the row offers a newer version
        if (installed != null && !dataCenter.hasUpdate(app.packageName) && app.versionCode <= installed.versionCode) {
            openApp(page, app.packageName);
            return;
        }
        addApp(app, false, false);
        if (listener != null) {
            listener.onAction();
        }
    }

    private void install(final DownloadTask task) {
        sideExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ApkInstaller.installDownloadedApk(context, task);
            }
        });
    }

    private void openApp(Context page, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return;
        }
        Context starter = page != null ? page : context;
        if (!(starter instanceof Activity)) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(launch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
