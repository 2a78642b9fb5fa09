/*
 * Turns stored download records into download event log records, saves them through
 * LogReportDaoManager, and queues them on LogCenter for upload. reportDownloadById and
 * reportDownloadByPackage run on BackgroundExecutor and rebuild a DownloadTask for each record
 * before passing it to logDownloadEvent. logDownloadEvent fills a LogReportRecord and reuses the
 * owner key of earlier records that share its key. It drops event 4 unless an event-2 record
 * exists, then saves the record and enqueues an AppStatReporter whose callback marks the row
 * uploaded. toLogAppInfo builds the upload payload, and reportStatistic emits a short tag for each
 * upload step.
 */
package com.melrevik.util.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.os.BaseHelper;
import com.melrevik.os.download.DownloadConfig;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.os.download.dao.DownloadRecord;
import com.melrevik.os.download.dao.extra.ExtraDaoManager;
import com.melrevik.os.download.dao.extra.ExtraRecord;
import com.melrevik.os.download.logreport.dao.DownloadReportDao;
import com.melrevik.os.download.logreport.dao.LogReportDaoManager;
import com.melrevik.os.download.logreport.dao.LogReportRecord;
import com.melrevik.os.vpn.VpnManager;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.account.model.Account;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.NetworkUtil;
import com.rendador.AppStatReporter;
import com.rendador.AppStateChecker;
import com.rendador.BackgroundExecutor;
import com.rendador.DebugLogger;
import com.rendador.LogCenter;
import com.rendador.PackageVersion;
import org.greenrobot.greendao.query.LazyList;
import com.rendador.ReportCallback;
import com.rendador.UsagePermissionUtil;
import com.rendador.UsageReporter;

import java.io.File;

/**
 * Every member is static, and the class keeps no state of its own.
 */
public class DownloadLogger {
    private static final String TAG = "DownloadLogger";

    /**
     * The record lookup, task building and logging all run on BackgroundExecutor, not on the
     * caller's thread. An unknown id does nothing. A found record is rebuilt into a DownloadTask
     * with the application context and a default DownloadConfig.
     */
    public static void reportDownloadById(final int event, final long id) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadRecord downloadRecord = DownloadDaoManager.getInstance().findById(id);
                if (downloadRecord != null) {
                    DownloadTask.Builder builder = new DownloadTask.Builder(downloadRecord, DownloadManager2.getInstance());
                    Context context = AppContext.getContext();
                    DownloadConfig config = new DownloadConfig();
                    DownloadTask task = builder.build(context, config);
                    logDownloadEvent(event, task);
                }
            }
        });
    }

    /**
     * 为指定下载记录插入一条事件类型为 1 的日志记录。
     *
     * @param id 下载记录 id
     */
    public static void reportDownloadLogById(final long id) {
        // Runs on the calling thread. Only the key and event type are set, and any exception while
        // building the task or inserting is printed and swallowed.
        DownloadRecord downloadRecord = DownloadDaoManager.getInstance().findById(id);
        if (downloadRecord != null) {
            try {
                DownloadTask task = new DownloadTask.Builder(downloadRecord, DownloadManager2.getInstance()).build(AppContext.getContext(), new DownloadConfig());
                LogReportRecord report = new LogReportRecord();
                // Same key format as logDownloadEvent uses, so later key queries match this row.
                // For example, task.id 42 gives "i42v126".
                String fallbackKey = new StringBuilder().append("i").append(task.id).append("v").append(126).toString();
                report.setKey(fallbackKey);
                int eventType = 1;
                report.setEventType(eventType);
                LogReportDaoManager.getInstance().insert(report);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportDownloadByPackage(final int event, final String packageName) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getContext();
                // Every record for the package gets its own event. An empty list logs nothing.
                LazyList<DownloadRecord> cursor = DownloadDaoManager.getInstance().findByPackage(packageName);
                if (cursor != null) {
                    try {
                        if (cursor.size() > 0) {
                            for (int i = 0; i < cursor.size(); i++) {
                                DownloadRecord downloadRecord = cursor.get(i);
                                DownloadTask.Builder builder = new DownloadTask.Builder(downloadRecord, DownloadManager2.getInstance());
                                DownloadConfig config = new DownloadConfig();
                                DownloadTask task = builder.build(context, config);
                                logDownloadEvent(event, task);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * @param task 下载任务记录
     */
    private static void logDownloadEvent(final int eventType, final DownloadTask task) {
        // A null task ends the call before anything is logged or stored.
        if (task == null) {
            return;
        }
        DebugLogger.debug(TAG, ("downloadEvent--" + eventType + "|" + task.packageName));
        try {
            // Only tasks whose softId parses as a positive int go on. An empty value, "0" or "-3"
            // returns silently. A non-numeric value such as "abc" throws NumberFormatException,
            // which is printed and also returns.
            if (!TextUtils.isEmpty(task.softId) && Integer.parseInt(task.softId) > 0) {

            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final LogReportRecord report = new LogReportRecord();
        String sessionId = AppStateChecker.getSessionId();
        String appVersion = AppStateChecker.getAppVersion();
        String channel = AppStateChecker.getChannelId();
        String deviceId = AppStateChecker.getDeviceId();
        String networkType = NetworkUtil.getNetworkType();

        report.setAppId(task.softId);
        report.setSessionId(sessionId);
        report.setAppVersion(appVersion);
        report.setChannelId(channel);
        report.setDeviceId(deviceId);
        report.setEventType(eventType);
        // A URL ending in "?history" forces category 2. Any other URL, or an empty one, uses
        // task.type.
        if (!TextUtils.isEmpty(task.url) && task.url.endsWith("?history")) {
            report.setCategory(2);
        } else {
            report.setCategory(task.type);
        }
        report.setSourcePage(task.sourcePage);
        report.setTitle(task.title);
        report.setClientVersion("8.1");
        report.setPlatform(134);
        report.setNetworkType(networkType);
        report.setSourceType(task.category);
        report.setSoftId(task.appId);
        // The key ties together every event of one download, for example "i42v126" for task id 42.
        // It is used both for the owner-key lookup and for the event-2 check below.
        report.setKey("i" + task.id + "v" + 126);
        // The upload state stays 0 until the upload callback reloads the saved row and sets it to
        // 1.
        report.setUploadState(0);


        final LogReportDaoManager reportDao = LogReportDaoManager.getInstance();

        // 数据查询。
        LazyList<LogReportRecord> cursor = reportDao.queryByKey(report.getKey());
        // The owner key is copied from the first earlier record with this key that has a non-empty
        // owner key. If there are no such records, or none carries an owner key, a fresh fallback
        // id is used. This keeps one owner key across all events of a download once one is stored.
        if (cursor != null && !cursor.isEmpty()) {
            boolean gotExistingOwnerKey = false;
            for (LogReportRecord record : cursor) {
                if (record != null && !TextUtils.isEmpty(record.getOwnerKey())) {
                    report.setOwnerKey(record.getOwnerKey());
                    gotExistingOwnerKey = true;
                    break;
                }
            }
            if (!gotExistingOwnerKey) {
                report.setOwnerKey(AppStateChecker.getFallbackId());
            }
        } else {
            report.setOwnerKey(AppStateChecker.getFallbackId());
        }
        if (cursor != null) {
            cursor.close();
        }

        // Event 2 adds the APK file hash and reads the version code from the archive at
        // task.apkPath. The version code stays 0 when there is no PackageManager, when the archive
        // cannot be parsed, or when the read throws.
        if (eventType == 2) {
            report.setFileHash(NetworkUtil.getFileHash(task.apkPath));
            int versionCode = 0;
            try {
                PackageManager pm = AppContext.getContext().getPackageManager();
                if (pm != null) {
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(task.apkPath, 256);
                    if (packageInfo != null) {
                        versionCode = PackageVersion.getVersionCode(packageInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            report.setVersionCode(versionCode);
        } else if (eventType == 4) {
            // 只有存在事件类型为 2 的记录时才继续上报。
            LogReportRecord record = new LogReportRecord();
            // This record is only a query template: same key, event type 2. It is never saved.
            record.setKey(report.getKey());
            record.setEventType(2);
            LazyList<LogReportRecord> rc = null;
            boolean reportRun = false;
            try {
                rc = reportDao.query(record);
                if (rc != null && !rc.isEmpty()) {
                    reportRun = true;
                }
            } finally {
                if (rc != null) {
                    rc.close();
                }
            }
            // Without a stored event-2 record, event 4 is dropped before anything is saved,
            // counted or uploaded.
            if (!reportRun) {
                return;
            }
        }
        // These fields are filled only for events that passed the checks above.
        report.setPackageName(task.packageName);
        report.setStatus(task.status);
        report.setPageId(task.pageId);
        report.setProgress(task.progress);
        report.setReferrer(task.referrer);
        report.setExtra(task.extra);

        // 补充用户信息。
        fillUserInfo(report, task);

        // 插入数据。
        reportDao.save(report);

        // Runs after the save, so the stored record already has its owner key and package name.
        UsageReporter.reportEvent(eventType, task.id, report.getPackageName(), report.getOwnerKey());

        // The record id is taken from the record after save. A null id maps to -1 so the upload
        // below is skipped.
        long recordId;
        if (report.getRecordId() != null) {
            recordId = report.getRecordId();
        } else {
            recordId = -1L;
        }
        // Only a positive id leads to an upload, because the callback needs that id to find the
        // row again.
        if (recordId > 0L) {
            final LogAppInfo info = toLogAppInfo(report);
            if (info == null) {
                return;
            }

            AppStatReporter reporter = new AppStatReporter();
            // Same endpoint that reportLog uses.
            reporter.url = "https://logs.example/index.php?c=apiLog&d=addDownLog";

            reporter.appInfo = info;
            // On completion the saved row is reloaded by its id on the DAO's async runner and
            // marked uploaded, the info is marked reported, and statistic step 2 is emitted. On
            // failure only step 3 is emitted. Data replies are ignored.
            reporter.callback = new ReportCallback() {
                @Override
                public void onComplete() {
                    final DownloadReportDao reportDao2 = reportDao.getReportDao();
                    if (reportDao2 != null) {
                        reportDao.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                // If the row was deleted before this runs, load returns null and
                                // nothing is updated.
                                LogReportRecord temp = reportDao2.load(Long.valueOf(recordId));
                                if (temp != null) {
                                    temp.setUploadState(1);
                                    reportDao.update(temp);
                                }
                            }
                        });
                    }
                    UsagePermissionUtil.markReported(info);
                    reportStatistic(info, 2);
                }

                @Override
                public void onFailure() {
                    reportStatistic(info, 3);
                }

                @Override
                public void onData(String data) {

                }
            };
            // Step 1 is emitted right after queueing, before the outcome is known. Steps 2 and 3
            // follow from the callback.
            LogCenter.getInstance().enqueue(reporter);

            reportStatistic(info, 1);
        }
    }

    /**
     * 在线用户补齐用户信息。
     *
     * @param report logReportRecord 实体。
     */
    private static void fillUserInfo(LogReportRecord report, DownloadTask task) {
        // A null report is ignored. When a local account is logged in, the user id and nickname
        // are read with the selectors 2 and 5 and copied onto the report.
        if (report == null) {
            return;
        }

        if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
            String userId = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
            String nickName = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
            report.setUserId(userId);
            report.setNickname(nickName);
        }

        // The extra lookup happens only for download type 4 with file size 0 and a known task. The
        // download source and URL are set before the lookup, so they stay set even when no extra
        // record is found.
        if (BaseHelper.nonNull(report.getDownloadType()).intValue() == 4) {
            if ((BaseHelper.nonNull(report.getFileSize()).intValue() == 0) && task != null) {
                report.setDownloadFrom(task.category);
                report.setDownloadUrl(task.downloadUrl);
                LazyList<ExtraRecord> cursor = null;
                ExtraRecord extra;
                try {
                    // The task id is cast to int for this lookup. Only the first matching extra
                    // record is used, and the list is closed before its values are read.
                    cursor = ExtraDaoManager.getInstance().findByRecordId((int) task.id);
                    if (cursor == null || cursor.size() <= 0) {
                        return;
                    }
                    extra = cursor.get(0);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (extra == null) {
                    return;
                }

                // This overwrites the source type that logDownloadEvent earlier took from
                // task.category.
                report.setNetworkState(BaseHelper.nonNull(extra.getNetworkState()));
                report.setSourceType(BaseHelper.nonNull(extra.getSourceType()));
            }
        }
    } // End fillUserInfo method.

    /**
     * 将 LogReportRecord 实例转换为 LogAppInfo 实例，并应用一些设置值。
     *
     * @param report 原 LogReportRecord 实例。
     * @return LogAppInfo 实例，用于应用的日志上报。
     */
    public static LogAppInfo toLogAppInfo(LogReportRecord report) {
        // A null report yields null. Otherwise the report must already carry a record id, because
        // intValue is called on it directly.
        if (report == null) {
            return null;
        }
        LogAppInfo info = new LogAppInfo();

        info.recordId = report.getRecordId().intValue();

        info.sessionId = report.getSessionId();
        info.appVersion = report.getAppVersion();
        info.deviceId = report.getDeviceId();
        info.channelId = report.getChannelId();
        info.sourcePage = report.getSourcePage();
        info.downloadType = BaseHelper.nonNull(report.getDownloadType());
        info.title = report.getTitle();
        info.clientVersion = report.getClientVersion();
        info.pageId = report.getPageId();
        info.position = BaseHelper.nonNull(report.getPosition());
        info.networkType = report.getNetworkType();
        info.sourceType = BaseHelper.nonNull(report.getSourceType());
        info.referrer = report.getReferrer();
        info.key = report.getKey();
        info.ownerKey = report.getOwnerKey();
        info.eventType = BaseHelper.nonNull(report.getEventType());
        info.fileSize = BaseHelper.nonNull(report.getFileSize());
        info.fileHash = report.getFileHash();
        info.status = BaseHelper.nonNull(report.getStatus());
        info.packageName = report.getPackageName();
        info.extra = report.getExtra();
        info.userId = report.getUserId();
        info.nickname = report.getNickname();
        info.downloadUrl = report.getDownloadUrl();
        info.downloadId = report.getDownloadId();

        // verifyApkIntegrity must run before the aliases below, since compareMd5 copies the
        // verifyResult it sets.
        verifyApkIntegrity(info, report);

        info.statusDesc = report.getStatusDesc();
        info.fromPage = report.getFromPage();
        info.speed = report.getSpeed();
        info.softVersion = report.getSoftVersion();
        info.retryCount = BaseHelper.nonNull(report.getRetryCount());
        info.appCategory = BaseHelper.nonNull(report.getAppCategory());
        info.softId = report.getAppId();
        // These second names repeat fields already set above, so they must stay after the
        // assignments they copy.
        info.type = info.eventType;
        info.softName = info.title;
        info.channel = info.channelId;
        info.fileMd5 = info.fileHash;
        info.version = info.softVersion;
        info.compareMd5 = info.verifyResult;
        info.extraInfo = info.extra;

        return info;
    }

    /**
     * Nothing is emitted unless the download type is 1 to 4 and the soft type derived from the
     * position is 132 or 133. The tag has the form
     * log_<fromPage>_<package>_<softType>_<downloadType>_<MMdd of now>_<step>_<ownerKey>, and any
     * empty part is written as "null".
     */
    private static void reportStatistic(LogAppInfo info, int step) {
        if (info == null) {
            return;
        }
        final int downloadType = info.downloadType;
        if (downloadType < 1 || downloadType > 4) {
            return;
        }
        int softType = AppParamUtil.getSoftType(info.position);
        if (softType != 132 && softType != 133) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Event tag.
        sb.append("log");
        // From page.
        if (!TextUtils.isEmpty(info.fromPage)) {
            sb.append("_").append(info.fromPage);
        } else {
            sb.append("_").append("null");
        }
        // Package name.
        if (!TextUtils.isEmpty(info.packageName)) {
            sb.append("_").append(info.packageName);
        } else {
            sb.append("_").append("null");
        }
        // SoftType.
        sb.append("_").append(softType);
        // Download type.
        sb.append("_").append(info.downloadType);
        // Date.
        String dateString = DateUtil2.formatDate(System.currentTimeMillis(), "MMdd");
        if (!TextUtils.isEmpty(dateString)) {
            sb.append("_").append(dateString);
        } else {
            sb.append("_").append("null");
        }
        // Step.
        sb.append("_").append(step);
        // Owner key.
        if (!TextUtils.isEmpty(info.ownerKey)) {
            sb.append("_").append(info.ownerKey);
        } else {
            sb.append("_").append("null");
        }
        String content = sb.toString();
        // Tags longer than 100 characters are cut to their first 100 characters. Long page names
        // or owner keys can therefore cut off the trailing step or owner key.
        if (content.length() > 100) {
            StatisticReporter.report(content.substring(0, 100));
        } else {
            StatisticReporter.report(content);
        }
    } // End reportStatistic method.

    /**
     * 比较已安装应用文件与下载完成记录中的 MD5，记录校验结果。
     *
     * @param info   记录校验结果的上报数据。
     * @param report 待调整的原始数据。
     */
    private static void verifyApkIntegrity(@NonNull LogAppInfo info, @NonNull LogReportRecord report) {
        // This check applies only to download type 4. A package that is not installed makes
        // getApplicationInfo throw; the exception is printed and info.verifyResult is left unset.
        if (report == null) {
            return;
        }
        if (BaseHelper.nonNull(report.getDownloadType()).intValue() != 4) {
            return;
        }

        try {
            String pkgName = report.getPackageName();
            File apkFile = new File(AppContext.getContext().getPackageManager().getApplicationInfo(pkgName, 0).sourceDir);

            LogReportRecord record = new LogReportRecord();
            record.setKey(report.getKey());
            record.setEventType(2);

            final LogReportDaoManager reportDao = LogReportDaoManager.getInstance();
            LazyList<LogReportRecord> rc = reportDao.query(record);
            // The hash stored on the first event-2 record with the same key is compared with
            // getFileMd5 of the installed file. Equal hashes give 0, different hashes 1, and a
            // missing value 2. When a supported VPN is connected, these become 3, 4 and 5, and a
            // matching statistic tag is reported.
            if (rc != null && rc.size() > 0) {
                try {
                    int priVal = BaseHelper.nonNull(report.getLastVerifyResult());
                    if (rc.size() > 0) {
                        String apkSignature = rc.get(0).getFileHash();
                        String appSignature = NetworkUtil.getFileMd5(apkFile);

                        if (!TextUtils.isEmpty(apkSignature) && !TextUtils.isEmpty(appSignature)) {
                            if (apkSignature.equals(appSignature)) {
                                if (VpnManager.getInstance().isConnected() && VpnManager.isVpnSupported()) {
                                    StatisticReporter.report("antihijacking_vpn_md5_true");
                                    report.setResultCode(3);
                                } else {
                                    report.setResultCode(0);
                                }
                            } // MD5 不一致。
                            else {
                                if (VpnManager.getInstance().isConnected() && VpnManager.isVpnSupported()) {
                                    StatisticReporter.report("antihijacking_vpn_md5_false");
                                    report.setResultCode(4);
                                } else {
                                    report.setResultCode(1);
                                }
                            }
                        } // 下载记录或已安装文件缺少 MD5。
                        else {
                            if (VpnManager.getInstance().isConnected() && VpnManager.isVpnSupported()) {
                                StatisticReporter.report("antihijacking_vpn_md5_unknown");
                                report.setResultCode(5);
                            } else {
                                report.setResultCode(2);
                            }
                        }
                    }
                    // info.verifyResult takes getLastVerifyResult as read after the comparison.
                    // The report is written back only when that value differs from the one read
                    // before.
                    int aftVal = BaseHelper.nonNull(report.getLastVerifyResult());
                    // Use parameter 'info' to record verify result.
                    if (info != null) {
                        info.verifyResult = aftVal;
                    }
                    if (priVal != aftVal) {
                        reportDao.update(report);
                    }
                } finally {
                    // The query list is closed even if hashing or the update throws.
                    rc.close();
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    } // End verifyApkIntegrity method.


    /**
     * Queues another upload of an existing payload. On completion the row is found again through
     * info.recordId and marked uploaded. Statistic steps 4, 5 and 6 mean queued, completed and
     * failed, so they stay apart from the steps used by logDownloadEvent.
     */
    public static void reportLog(LogAppInfo info) {
        if (info == null) {
            return;
        }
        final LogAppInfo appInfo = info;
        AppStatReporter reporter = new AppStatReporter();
        reporter.url = "https://logs.example/index.php?c=apiLog&d=addDownLog";

        reporter.appInfo = appInfo;
        reporter.callback = new ReportCallback() {
            @Override
            public void onComplete() {
                final LogReportDaoManager reportDao = LogReportDaoManager.getInstance();
                final DownloadReportDao reportDao2 = reportDao.getReportDao();
                if (reportDao2 != null) {
                    reportDao.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            LogReportRecord temp = reportDao2.load(Long.valueOf(appInfo.recordId));
                            if (temp != null) {
                                temp.setUploadState(1);
                                reportDao.update(temp);
                            }
                        }
                    });
                }
                UsagePermissionUtil.markReported(appInfo);
                reportStatistic(appInfo, 5);
            }

            @Override
            public void onFailure() {
                reportStatistic(appInfo, 6);
            }

            @Override
            public void onData(String data) {
            }
        };

        LogCenter.getInstance().enqueue(reporter);

        reportStatistic(info, 4);
    }
}
