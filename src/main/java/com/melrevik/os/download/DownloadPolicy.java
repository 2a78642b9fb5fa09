package com.melrevik.os.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.view.SignatureErrorDialogActivity;
import com.melrevik.util.ToastUtil;

import java.util.List;

/**
 * Rules that stop a download or an install before it starts.
 */
public class DownloadPolicy {

    private static final DownloadPolicy instance = new DownloadPolicy();

    private DownloadPolicy() {
    }

    public static DownloadPolicy getInstance() {
        return instance;
    }

    /**
     * True when the apps cannot be downloaded because the shared storage is not available; the
     * user is told so.
     */
    public boolean interceptDownload(List<?> apps) {
        if (apps == null || apps.isEmpty()) {
            return false;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.show("存储空间不可用，无法下载");
            return true;
        }
        return false;
    }

    /**
     * True when the downloaded file is not an installable apk, or when the installed version of
     * the app lacks the signature the update is signed with (the user is told so), so no
     * installer is started for it.
     */
    public boolean isBlocked(DownloadTask task) {
        if (task == null || TextUtils.isEmpty(task.filePath)) {
            return true;
        }
        Context context = AppContext.getContext();
        InstalledApp installed = DataCenter.getInstance(context).getInstalledApp(task.packageName);
        if (!TextUtils.isEmpty(task.certMd5) && installed != null && !installed.signatures.contains(task.certMd5)) {
            context.startActivity(new Intent(context, SignatureErrorDialogActivity.class)
                    .putExtra("key.app.name", task.title)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        try {
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageArchiveInfo(task.filePath, 0);
            return info == null;
        } catch (Throwable e) {
            return true;
        }
    }
}
