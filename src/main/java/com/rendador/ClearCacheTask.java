/*
 * Runs on the thread pool after startUpdate picks a retry flag. It clears stored OkGo download
 * records once for each newer server version, opens the progress dialog for manual checks, and
 * then starts either the diff or the full download on the engine.
 */
package com.rendador;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.db.DownloadManager;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

final class ClearCacheTask implements Runnable {
    private UnityUpdateResponse response;
    private Context context;
    /**
     * True for request types 1 and 3. It is handed to the download methods as the flag that allows
     * one retry after a failure.
     */
    private boolean forceUpdate;
    private DownloadEngine engine;
    private int updateType;

    ClearCacheTask(DownloadEngine engine, UnityUpdateResponse data, Context ctx, boolean isNeedUpdateToJavaLayer, int requestType) {
        this.engine = engine;
        response = data;
        context = ctx;
        this.forceUpdate = isNeedUpdateToJavaLayer;
        this.updateType = requestType;

    }

    @Override
    public final void run() {
        // Example: with 100 stored and server version "101", the records are cleared and 101 is
        // stored, so a later run for 101 skips this block. With nothing stored, the default 0 lets
        // any positive version clear once.
        int lastVersionCode = SPUtil.getValue("lastVersionCode", 0);
        if (TypeConversionUtil.parseInt(response.getVersion()) > lastVersionCode) {

            DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
            DownloadTaskManager.restoreAll(DownloadManager.getInstance().getAll());
            taskManager.removeAll(true);
            //下载之前清一次缓存
            SPUtil.setValue("lastVersionCode", TypeConversionUtil.parseInt(response.getVersion()));
            LogUtils.d("DownLoadEngine", "clear okgo，version is " + response.getVersion() + " ,lastVersionCode is " + lastVersionCode);
        }

        engine.showDownloadDialog(response.isFromManualCheck(), context);

        // A diff download needs all three diff fields; if any one is empty, the full package is
        // fetched instead.
        if (TextUtils.isEmpty(response.getDiff_downurl()) || TextUtils.isEmpty(response.getDiff_file_md5()) || TextUtils.isEmpty(response.getDiff_check_merge_md5())) {
            engine.downloadFullPackage(context, response, forceUpdate, updateType);
            return;
        }
        engine.downloadDiffPackage(context, response, forceUpdate, updateType);
    }

}
