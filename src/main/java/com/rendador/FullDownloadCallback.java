/*
 * Handles the outcome of a full-package download. The file must exist and match the expected MD5;
 * channel data is then written into it, and the result is either offered through the install
 * dialog or installed directly. A missing file, a mismatch or a download error retries once when
 * the retry flag is set, and otherwise ends the run with an error and, for manual checks, a toast.
 */
package com.rendador;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.FileDownloadCallback;

import java.io.File;

final class FullDownloadCallback extends FileDownloadCallback {
    private DownloadEngine engine;
    private UnityUpdateResponse response;
    private String md5;
    private int updateType;
    private Context context;
    /**
     * Retry flag: the retry call passes false, so a second failure reports the error.
     */
    private boolean diffEnabled;

    FullDownloadCallback(DownloadEngine engine, UnityUpdateResponse response, String md5, int updateType, Context context, boolean diffEnabled) {
        this.engine = engine;
        this.response = response;
        this.md5 = md5;
        this.updateType = updateType;
        this.context = context;
        this.diffEnabled = diffEnabled;

    }

    @Override
    public final void onFileReady(File file) {
        if (file == null || !file.exists()) {
            LogUtils.d("DownLoadEngine", "download dex finished, file is not exist");
            // The second argument is false on this full path.
            UpgradeNotifier.notifyDownloadResult(response, false, false);
            if (diffEnabled) {
                engine.downloadFullPackage(context, response, false, updateType);
            } else {
                engine.resetState();
                engine.showDownloadErrorToast(response.isFromManualCheck());
                UpgradeNotifier.notifyError(605, "下载新包失败");
            }
            return;
        }
        LogUtils.d("DownLoadEngine", "download full finished, file is exist");
        UpgradeNotifier.notifyDownloadResult(response, false, true);

        String fileMD5 = MD5.getFileMd5(file);


        if (!md5.equalsIgnoreCase(fileMD5)) {
            LogUtils.d("DownLoadEngine", "download full finished,and detection failed");
            UpgradeNotifier.notifyMd5Check(response, false, false);
            if (diffEnabled) {
                engine.downloadFullPackage(context, response, false, updateType);
            } else {
                engine.resetState();
                engine.showDownloadErrorToast(response.isFromManualCheck());
                UpgradeNotifier.notifyError(606, "md5校验失败");
            }
            return;
        }
        LogUtils.d("DownLoadEngine", "download full finished,and detection pass");
        UpgradeNotifier.notifyMd5Check(response, false, true);


        // The file returned by writeChannel, not the downloaded file, is the one that gets
        // recorded and installed.
        File newFile = ApkMerger.writeChannel(file, response.getChannel());
        if (newFile == null || !newFile.exists()) {
            // Error 607 skips the install and drops through to resetState below.
            UpgradeNotifier.notifyError(607, "写入渠道信息失败");
        } else {
            // Stores the path of the channel-written file in preferences, keyed by the
            // full-package MD5.
            SPUtil.setValue(md5, newFile.getAbsolutePath());
            // Types 1 and 2 show the install dialog and return here, so resetState below is not
            // run for them; other types install at once.
            if (updateType == 1 ||
                updateType == 2) {
                LogUtils.d("DownLoadEngine", "download full finish, show dialog");
                UpgradeNotifier.showInstallDialog(context, response, 1);
                return;
            }
            LogUtils.d("DownLoadEngine", "download full finish,start install");

            ApkInstaller.install(CommonUtil.getContext(), newFile, response);
            UpgradeNotifier.notifyFinish();
        }
        // Reached after a successful direct install or after a channel-write failure.
        engine.resetState();

    }


    @Override
    public final void onFinish(Object t, Progress progress) {
        // The OkGo result is treated as the downloaded File.
        File file = (File) t;
        onFileReady(file);
    }

    @Override
    public final void onError(Progress progress) {
        LogUtils.e("DownLoadEngine", "download full is error");
        UpgradeNotifier.notifyDownloadResult(response, false, false);
        if (diffEnabled) {
            engine.downloadFullPackage(context, response, false, updateType);
        } else {
            engine.resetState();
            engine.showDownloadErrorToast(response.isFromManualCheck());
            UpgradeNotifier.notifyError(605, "下载新包失败");
        }
    }


}
