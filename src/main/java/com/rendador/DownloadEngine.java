/*
 * Drives an update run: startUpdate screens the request type and queues a ClearCacheTask, which
 * calls downloadDiffPackage or downloadFullPackage. These check the network and the required
 * fields, report the start, and pass a callback to UpdateNetHelper. The callbacks then call back
 * here to retry, to fall back to a full download, or to end the run with resetState. Toasts and
 * the dialog release are posted to the main looper.
 */
package com.rendador;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.ActionCallback;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

public final class DownloadEngine {
    /**
     * Stays -1 until a run starts. showDownloadDialog sets it to 0 when it opens the dialog, and
     * resetState sets it to 1 when a run ends.
     */
    public static int downloadState = -1;

    /**
     * Invoked once and then cleared by ReleaseDialogTask on the main thread.
     */
    public static ActionCallback installDialog;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Marks the run as finished and posts ReleaseDialogTask to the main looper; the handler is
     * rebuilt if the field has been cleared.
     */
    final void resetState() {
        downloadState = 1;
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new ReleaseDialogTask(this));
    }

    /**
     * isDiff is the retry flag passed to FullDownloadCallback; when it is true, one failed or
     * corrupt download is fetched again with false.
     */
    final void downloadFullPackage(Context ctx, UnityUpdateResponse data, boolean isDiff, int requestType) {
        LogUtils.d("DownLoadEngine", "start download full package");
        String downurl = data.getDownurl();
        String md5 = data.getMd5();
        // With no network, the run ends with error 601 and, for manual checks, a request-error
        // toast; no callback is created.
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e("DownLoadEngine", "download net error");
            resetState();
            showRequestErrorToast(data.isFromManualCheck());
            UpgradeNotifier.notifyError(601, "网络错误");
            return;
        }
        if (TextUtils.isEmpty(downurl) || TextUtils.isEmpty(md5)) {
            LogUtils.e("DownLoadEngine", "download url or md5 error");
            resetState();
            UpgradeNotifier.notifyError(604, "url或者md5错误");
            return;
        }
        UpgradeNotifier.notifyDownloadStart(data, false);

        UpdateNetHelper.startFullDownload(downurl, md5, new FullDownloadCallback(this, data, md5, requestType, ctx, isDiff));
    }

    /**
     * Types 1 and 3 download with the retry flag set and type 4 without it. Other types download
     * only when no data ceiling is set or when both sizes together fit under it.
     */
    final void fallbackToFullDownload(Context ctx, UnityUpdateResponse data, int requestType) {
        if (data == null) {
            resetState();
            UpgradeNotifier.notifyError(603, "升级配置错误");
            return;
        }

        if (requestType == 3 || requestType == 1) {
            downloadFullPackage(ctx, data, true, requestType);
        } else if (requestType == 4) {
            downloadFullPackage(ctx, data, false, requestType);
        } else {
            //未设置流量提醒上限，直接下载全量
            if (data.getDiff_g_ceil() == 0) {
                downloadFullPackage(ctx, data, false, requestType);
                return;
            }
            //判断是否超过流量提示的上限
            if (data.getDiff_filesize() + Long.valueOf(data.getFilesize()) <= data.getDiff_g_ceil() * 1000 * 1000) {
                downloadFullPackage(ctx, data, false, requestType);
            } else {
                resetState();
                UpgradeNotifier.notifyFinish();
            }
        }
    }

    /**
     * Requires the diff URL, the diff file MD5 and the check-merge MD5; the diff file MD5 goes
     * both to the downloader and to the callback for verification.
     */
    final void downloadDiffPackage(Context ctx, UnityUpdateResponse data, boolean isDiff, int requestType) {
        LogUtils.d("DownLoadEngine", "start download diff package");
        String diffUrl = data.getDiff_downurl();
        String diffMd5 = data.getDiff_file_md5();
        String diffCheckMD5 = data.getDiff_check_merge_md5();
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e("DownLoadEngine", "download net error");
            resetState();
            showRequestErrorToast(data.isFromManualCheck());
            UpgradeNotifier.notifyError(601, "网络错误");
            return;
        }
        if (TextUtils.isEmpty(diffUrl) || TextUtils.isEmpty(diffMd5) || TextUtils.isEmpty(diffCheckMD5)) {
            LogUtils.e("DownLoadEngine", "download url or md5 error");
            resetState();
            UpgradeNotifier.notifyError(604, "url或者md5错误");
            return;
        }

        //增量下载
        UpgradeNotifier.notifyDownloadStart(data, true);
        UpdateNetHelper.startDiffDownload(diffUrl, diffMd5, new DiffDownloadCallback(this, data, isDiff, ctx, requestType, diffMd5));
    }

    final void showDownloadErrorToast(boolean isFromManualCheck) {
        if (isFromManualCheck) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new DownloadErrorToastTask(this));
        }
    }

    /**
     * Only manual checks open the progress dialog activity, with a type extra of 2. NEW_TASK is
     * set because the context passed in may not be an Activity.
     */
    final void showDownloadDialog(boolean isFromManualCheck, Context ctx) {
        if (isFromManualCheck && ctx != null) {
            downloadState = 0;
            Intent intent = new Intent(ctx, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 2);
            ctx.startActivity(intent);
        }
    }

    final void showRequestErrorToast(boolean isFromManualCheck) {
        if (isFromManualCheck) {

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new RequestErrorToastTask(this));
        }

    }


    /**
     * A null context or response reports error 603 and stops. Types 1 and 3 set the retry flag.
     * Type 2 runs only once per user_version: it records that version in preferences and falls
     * through to default. All other types clear the flag.
     */
    public final void startUpdate(Context ctx, UnityUpdateResponse data, int requestType) {
        boolean isNeedUpdateToJavaLayer;
        if (ctx == null || data == null) {
            UpgradeNotifier.notifyError(603, "升级配置错误");
            return;
        }
        LogUtils.d("DownLoadEngine", "deal download,from is " + requestType);
        switch (requestType) {
            case 1:
            case 3:
                isNeedUpdateToJavaLayer = true;
                break;
            case 2:
                String curUserV = data.getUser_version();
                boolean isNeedIgnore = SPUtil.getValue("IGNORE_G_DOWNLOAD" + curUserV, false);
                LogUtils.d("get " + curUserV + " ignore G DownLoad ,status is " + isNeedIgnore);
                if (isNeedIgnore) {
                    UpgradeNotifier.notifyFinish();
                    return;
                } else {
                    String curUserV2 = data.getUser_version();
                    Boolean v = true;
                    SPUtil.setValue("IGNORE_G_DOWNLOAD" + curUserV2, v);
                    LogUtils.d("refresh " + curUserV2 + " ignore G DownLoad ,status is" + v);
                }
                // 继续执行 default
            default:
                isNeedUpdateToJavaLayer = false;
                break;
        }

        ThreadPool.getInstance().addTask(new ClearCacheTask(this, data, ctx, isNeedUpdateToJavaLayer, requestType));

    }
}
