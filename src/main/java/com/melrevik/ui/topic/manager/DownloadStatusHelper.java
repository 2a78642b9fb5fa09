/*
 * Turns a DownloadTask status into what a download button shows. getDownloadStatus gives a label,
 * an enabled flag and a percentage, and getDownloadStatusCode gives a small integer code. For
 * finished or removed tasks, both look up the DataCenter's installed apps, and some branches also
 * check the update manager or whether the downloaded file still exists. A null task yields null
 * from the first method and 0 from the second.
 */
package com.melrevik.ui.topic.manager;

import android.text.TextUtils;

import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;

import java.io.File;

public class DownloadStatusHelper {

    public static DownloadTaskInfo getDownloadStatus(DownloadTask task) {

        if (task == null) {
            return null;
        }

        // Statuses not listed in the switch keep this empty label and stay enabled.
        String downloadText = "";
        boolean enabled = true;

        switch (task.status) {
            case 0:
            case 190:
                downloadText = "等待中";
                break;

            case 600:
                downloadText = "检测中";
                enabled = false;
                break;

            case 192:
                downloadText = "暂停";
                break;

            case 200:
            case 603:

                // 如果为升级任务
                App upDataApp = DataCenter.from(AppContext.getContext()).getUpdateManager().getUpdateApp(task.packageName);
                if (upDataApp != null && upDataApp.versionCode > task.versionCode) {
                    downloadText = "升级";
                } else {
                    //本地已经安装此包
                    InstalledApp installed = DataCenter.from(AppContext.getContext()).getInstalledApp(task.packageName);
                    if (installed != null) {
                        // Example: task versionCode 5 and installed 3 gives the install label if
                        // the file is still on disk and the upgrade label if not; task 3 with
                        // installed 5 gives the open label.
                        downloadText = task.versionCode > installed.versionCode ?
                                ((!TextUtils.isEmpty(task.filePath) && new File(task.filePath).exists()) ? "安装" : "升级") :
                                "打开";
                    } else {//本地没有安装此包
                        if (!TextUtils.isEmpty(task.filePath) && new File(task.filePath).exists()) {
                            downloadText = "安装";
                        } else {
                            downloadText = "下载";
                        }
                    }
                }
                break;

            case 601:
                downloadText = "安装中";
                enabled = false;
                break;

            case 602:

                // Unlike 200/603, this branch asks only whether any update exists and does not
                // compare version codes.
                if (DataCenter.from(AppContext.getContext()).getUpdateManager().hasUpdate(task.packageName)) {
                    downloadText = "升级";
                } else {
                    InstalledApp app = DataCenter.from(AppContext.getContext()).getInstalledApp(task.packageName);
                    if (app == null) {
                        downloadText = "下载";
                    } else {
                        downloadText = "打开";
                    }
                }
                break;

            case 194:
                downloadText = "重试";
                break;

            case 490:
                // This status is reported like a null task, so callers must handle null for a
                // non-null task too.
                return null;

            case 193:
                downloadText = "继续";
                break;

            case 197:
                downloadText = "暂停";
                break;
            case 196:
                downloadText = "直接下载";
                break;
        }

        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        downloadTaskInfo.text = downloadText;
        downloadTaskInfo.enabled = enabled;
        // Progress is taken as a fraction and turned into a percent truncated to one decimal:
        // 0.12345 gives floor(123.45)=123, then 12.3.
        downloadTaskInfo.progress = (float) Math.floor(task.progress * 1000.0f) / 10.0f;
        return downloadTaskInfo;
    }

    public static int getDownloadStatusCode(DownloadTask task) {
        if (task == null) {
            // Null and every status not listed below map to 0, the same code as a task that is not
            // installed and has no file.
            return 0;
        }
        switch (task.status) {
            case 190:
                return 1;

            case 600:
                return 1;

            case 192:
                return 1;

            case 200:
            case 603:
                // Here an installed app always gives 4, whatever the version codes are.
                if (DataCenter.getInstance().getInstalledApp(task.packageName) == null) {
                    if (!TextUtils.isEmpty(task.filePath) && new File(task.filePath).exists()) {
                        return 3;
                    } else {
                        return 0;
                    }
                } else {
                    return 4;
                }

            case 601:
                return 3;

            case 602:
                if (DataCenter.getInstance().getInstalledApp(task.packageName) == null) {
                    return 0;
                } else {
                    return 4;
                }
            case 193:
            case 194:
                return 2;

            case 197:
                return 1;
            case 196:
                return 2;
        }
        return 0;
    }
}
