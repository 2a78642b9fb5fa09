package com.melrevik.os.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melrevik.data.model.App;
import com.melrevik.os.download.dao.DownloadRecord;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * One download, keyed by its url. The engine ({@link DownloadManager2}) changes the public fields
 * and redraws the views bound to the task on the main thread; callers read the fields and bind
 * the views of a list row or page with one of the bind methods.
 */
public class DownloadTask implements DownloadItem {

    /** Queued, waiting for a free download slot. */
    public static final int STATUS_PENDING = 190;
    /** Receiving data. */
    public static final int STATUS_RUNNING = 192;
    /** Paused by the user. */
    public static final int STATUS_PAUSED = 193;
    /** Stopped by an error; can be retried. */
    public static final int STATUS_ERROR = 194;
    /** Waiting for Wi-Fi before it starts. */
    public static final int STATUS_WAITING_WIFI = 196;
    /** Connecting; the size is not known yet. */
    public static final int STATUS_CONNECTING = 197;
    /** The apk is downloaded and checked. */
    public static final int STATUS_SUCCESS = 200;
    /** Removed from the downloads. */
    public static final int STATUS_DELETED = 490;
    /** The downloaded apk is being checked. */
    public static final int STATUS_CHECKING = 600;
    /** The downloaded apk is being installed. */
    public static final int STATUS_INSTALLING = 601;
    /** The downloaded app is installed. */
    public static final int STATUS_INSTALLED = 602;

    /** Row id of the task's {@link DownloadRecord}. */
    public long id;
    /** Same as {@link #id}; the id other components know the download by. */
    public long downloadId;
    /** The app's download url; the task's key. */
    public String url;
    /** The url the file is actually fetched from. */
    public String downloadUrl;
    /** A replacement url for the file, or null. */
    public String adUrl;
    public String title;
    public String packageName;
    /** Same as {@link #packageName}. */
    public String appPackageName;
    public String iconUrl;
    /** The app's id in the store, as text. */
    public String softId;
    /** Same as {@link #softId}. */
    public String appId;
    /** The id the point wall keeps the app's reward under. */
    public String pointWallId;
    public int versionCode;
    /** Version code of the app the file holds; the installed version is compared with it. */
    public int targetVersionCode;
    /** How the download was started, e.g. 65 for essential apps or 183 for update-all. */
    public int type;
    /** The app's category id. */
    public int category;
    public int sourceFrom;
    public String sourcePage;
    public String pageId;
    public String referrer;
    public String extra;
    /** Kept out of the download lists. */
    public boolean hidden;
    /** Install as soon as the file is ready. */
    public boolean autoInstall;
    /** Start even when not on Wi-Fi. */
    public boolean allowMobile;
    /** The preferences key of the task's record in AppSettings2, or null. */
    public String recordKey;
    /** The app the task was created for; null for a task restored from its record. */
    public App app;

    /** One of the STATUS_ constants. */
    public int status;
    /** Downloaded part, from 0 to 1. */
    public float progress;
    /** Same as {@link #progress}. */
    public float progressRatio;
    public long currentBytes;
    public long totalBytes;
    /** Bytes per second over the last second. */
    public long speed;
    public String speedText;
    /** Time left at the current speed, as mm:ss. */
    public String leftTimeText;
    /** Where the apk is, once downloaded. */
    public String filePath;
    /** Same as {@link #filePath}. */
    public String apkPath;

    public int hijackTime;
    public String certMd5;
    public int minSdk;
    public int platform;
    public String version;
    public long createTime;

    private WeakReference<Context> contextRef;

    DownloadTask() {
    }

    /**
     * A task for downloading the app.
     */
    DownloadTask(App app, int type) {
        this.app = app;
        this.url = app.url;
        this.adUrl = app.adUrl;
        this.downloadUrl = TextUtils.isEmpty(app.adUrl) ? app.url : app.adUrl;
        this.title = app.title;
        this.packageName = app.packageName;
        this.appPackageName = app.packageName;
        this.iconUrl = app.icon;
        this.softId = String.valueOf(app.sid);
        this.appId = this.softId;
        this.pointWallId = this.softId;
        this.versionCode = app.versionCode;
        this.targetVersionCode = app.versionCode;
        this.version = app.version;
        this.type = type;
        this.category = app.type_id;
        this.sourceFrom = app.sourceFrom;
        this.totalBytes = app.fileSize;
        this.hijackTime = app.hijackTime;
        this.certMd5 = app.certMd5;
        this.minSdk = app.minSDK;
        this.platform = app.mPlatform;
        this.createTime = System.currentTimeMillis();
        this.status = STATUS_PENDING;
    }

    /**
     * Whether the download is queued, running, paused, failed or waiting for Wi-Fi.
     */
    public boolean isActive() {
        switch (status) {
            case STATUS_PENDING:
            case STATUS_RUNNING:
            case STATUS_CONNECTING:
            case STATUS_PAUSED:
            case STATUS_ERROR:
            case STATUS_WAITING_WIFI:
                return true;
            default:
                return false;
        }
    }

    /**
     * The name of the apk file: package and version, or a digest of the url when the task has no
     * package name.
     */
    public String getFileName() {
        String base;
        if (!TextUtils.isEmpty(packageName) && packageName.matches("[A-Za-z0-9_.]+")) {
            base = packageName + "_" + targetVersionCode;
        } else {
            base = md5(url);
        }
        return base + ".apk";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(Math.abs(String.valueOf(text).hashCode()));
        }
    }

    /**
     * The page the task's views belong to, or null.
     */
    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    // ---------------------------------------------------------------- binding views

    /**
     * Binds the views to this task and draws its state on them. A view shows one task at a time,
     * so a view bound before to another task leaves that task.
     */
    public void bindViews(Object... views) {
        DownloadManager2.getInstance().bindViews(this, views);
    }

    public void addViews(Object... views) {
        bindViews(views);
    }

    public void attachViews(Object... views) {
        bindViews(views);
    }

    public void registerViews(Object... views) {
        bindViews(views);
    }

    public void bindButtons(Object... views) {
        bindViews(views);
    }

    public void addListeners(Object... views) {
        bindViews(views);
    }

    public void bindTaskViews(Object... views) {
        bindViews(views);
    }

    public void bindViewsWithIntro(Object... views) {
        bindViews(views);
    }

    /**
     * Keeps the page the task's views belong to, for the dialogs and pages a click opens.
     */
    public void setContext(Context context) {
        contextRef = context == null ? null : new WeakReference<>(context);
    }

    public void setActivity(Activity activity) {
        setContext(activity);
    }

    public void bindActivity(Activity activity) {
        setContext(activity);
    }

    public void attach(Activity activity) {
        setContext(activity);
    }

    public void attachActivity(Activity activity) {
        setContext(activity);
    }

    public void attachContext(Context context) {
        setContext(context);
    }

    /**
     * Keeps the page and draws the task's state on its bound views again.
     */
    public void updateViews(Activity activity) {
        setContext(activity);
        DownloadManager2.getInstance().refreshViews(this);
    }

    // ---------------------------------------------------------------- record

    /**
     * Copies the task into the record, creating one when record is null.
     */
    DownloadRecord toRecord(DownloadRecord record) {
        if (record == null) {
            record = new DownloadRecord();
        }
        if (id > 0) {
            record.setId(id);
        }
        record.setUrl(url);
        record.setDownloadUrl(downloadUrl);
        record.setAdUrl(adUrl);
        record.setTitle(title);
        record.setPackageName(packageName);
        record.setIcon(iconUrl);
        record.setVersion(version);
        record.setVersionCode(targetVersionCode);
        record.setSid(softId);
        record.setType(type);
        record.setCategory(category);
        record.setSourceFrom(sourceFrom);
        record.setSourcePage(sourcePage);
        record.setPageId(pageId);
        record.setReferrer(referrer);
        record.setExtra(extra);
        record.setFileSize(totalBytes);
        record.setCurrentBytes(currentBytes);
        record.setFilePath(filePath);
        record.setStatus(status);
        record.setCertMd5(certMd5);
        record.setMinSdk(minSdk);
        record.setPlatform(platform);
        record.setHijackTime(hijackTime);
        record.setAutoInstall(autoInstall);
        record.setCreateTime(createTime);
        record.setLastModified(System.currentTimeMillis());
        if (record.getChannelState() == null) {
            record.setChannelState(0);
        }
        return record;
    }

    private static int intOf(Integer value) {
        return value == null ? 0 : value;
    }

    private static long longOf(Long value) {
        return value == null ? 0 : value;
    }

    /**
     * Rebuilds a task from its stored record.
     */
    public static class Builder {
        private final DownloadRecord record;
        private final DownloadManager2 manager;

        public Builder(DownloadRecord record, DownloadManager2 manager) {
            this.record = record;
            this.manager = manager;
        }

        public DownloadTask build(Context context, DownloadConfig config) {
            DownloadTask task = new DownloadTask();
            task.id = longOf(record.getId());
            task.downloadId = task.id;
            task.url = record.getUrl();
            task.downloadUrl = record.getDownloadUrl();
            task.adUrl = record.getAdUrl();
            task.title = record.getTitle();
            task.packageName = record.getPackageName();
            task.appPackageName = task.packageName;
            task.iconUrl = record.getIcon();
            task.version = record.getVersion();
            task.versionCode = intOf(record.getVersionCode());
            task.targetVersionCode = task.versionCode;
            task.softId = record.getSid();
            task.appId = task.softId;
            task.pointWallId = task.softId;
            task.type = intOf(record.getType());
            task.category = intOf(record.getCategory());
            task.sourceFrom = intOf(record.getSourceFrom());
            task.sourcePage = record.getSourcePage();
            task.pageId = record.getPageId();
            task.referrer = record.getReferrer();
            task.extra = record.getExtra();
            task.totalBytes = longOf(record.getFileSize());
            task.currentBytes = longOf(record.getCurrentBytes());
            task.progress = task.totalBytes > 0 ? Math.min(1f, (float) task.currentBytes / task.totalBytes) : 0f;
            task.progressRatio = task.progress;
            task.filePath = record.getFilePath();
            task.apkPath = task.filePath;
            task.status = intOf(record.getStatus());
            task.certMd5 = record.getCertMd5();
            task.minSdk = intOf(record.getMinSdk());
            task.platform = intOf(record.getPlatform());
            task.hijackTime = intOf(record.getHijackTime());
            task.autoInstall = record.getAutoInstall() != null && record.getAutoInstall();
            task.createTime = longOf(record.getCreateTime());
            if (task.filePath != null && task.status == STATUS_SUCCESS && !new File(task.filePath).exists()) {
                task.filePath = null;
                task.apkPath = null;
            }
            return task;
        }
    }
}
