package com.rendador;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.util.HashMap;

/**
 * Reports the steps of an upgrade download (start, download result, md5 check) and ends the
 * upgrade flow with a finish, an error or the install dialog.
 */
public final class UpgradeNotifier {

    private static final String TAG = "UpgradeNotifier";

    private UpgradeNotifier() {
    }

    /**
     * A failure that ends the upgrade flow, e.g. 601 network, 603 config, 604 url or md5, 605
     * download, 606 md5 check, 607 channel writing.
     */
    public static void notifyError(int code, String message) {
        DiffPatcher.onUpgradeError(code, message);
    }

    /** The upgrade flow is over. */
    public static void notifyFinish() {
        DiffPatcher.onUpgradeFinished();
    }

    /** A download of the diff package ({@code isDiff}) or the full package starts. */
    public static void notifyDownloadStart(UnityUpdateResponse response, boolean isDiff) {
        report("download", response, isDiff, "start");
    }

    /** A download of the diff or full package ended, with or without a file. */
    public static void notifyDownloadResult(UnityUpdateResponse response, boolean isDiff, boolean success) {
        report("download", response, isDiff, success ? "success" : "failure");
    }

    /** The md5 of a downloaded diff or full package was checked against the server's md5. */
    public static void notifyMd5Check(UnityUpdateResponse response, boolean isDiff, boolean passed) {
        report("md5check", response, isDiff, passed ? "success" : "failure");
    }

    /**
     * The downloaded APK is ready: closes the waiting screen of the download and shows the update
     * dialog, from which the user installs it.
     *
     * @param source where the dialog is asked for; 1 is a finished download
     */
    public static void showInstallDialog(Context context, UnityUpdateResponse response, int source) {
        LogUtils.d(TAG, "show install dialog, source:" + source);
        DownloadEngine.downloadState = 1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (DownloadEngine.installDialog != null) {
                    DownloadEngine.installDialog.invoke();
                    DownloadEngine.installDialog = null;
                }
            }
        });
        DiffPatcher.showUpdateDialog(context, response);
    }

    private static void report(String eventId, UnityUpdateResponse response, boolean isDiff, String result) {
        LogUtils.d(TAG, eventId + (isDiff ? " diff " : " full ") + result);
        HashMap<String, String> params = new HashMap<>();
        if (response != null) {
            params.put("tarVersionCode", response.getVersion());
            params.put("tarVersionName", response.getUser_version());
        }
        params.put("result", result);
        StatisticsEngine.trackEvent(CommonUtil.getContext(), eventId, isDiff ? "diff" : "full", params);
    }
}
