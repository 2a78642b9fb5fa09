/*
 * Launches the system package installer for a downloaded APK after tracking install events.
 * install checks its inputs, tracks an "install" event carrying the target version code and name
 * plus a success event, then starts an ACTION_VIEW intent typed as an APK archive. On API 24 and
 * later the file is passed as a FileProvider content URI with a read grant; older versions get a
 * plain file URI.
 */
package com.rendador;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;
import java.util.HashMap;

/**
 * Apk安装类<br>
 * 直接调用apk方法并使用FileProvider解决7.0安装问题
 *
 */

public class ApkInstaller {

    private static final String TAG = "ahp";

    /**
     * 安装apk
     *
     * @param context 上下文对象
     * @param file    安装包文件
     */
    public static void install(Context context, File file, UnityUpdateResponse updateResponse) {
        // 检查有效性
        if (context == null || file == null || !file.exists()) {
            // Any missing input returns silently, before any event is tracked, and the caller gets
            // no signal.
            return;
        }
        if (updateResponse == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tarVersionCode", updateResponse.getVersion());
        map.put("tarVersionName", updateResponse.getUser_version());
        // The result is recorded as success before the installer is launched, so it is tracked
        // even if the launch below throws.
        map.put("result", "success");
        StatisticsEngine.trackEvent(context, "install", "", map);
        StatisticsEngine.trackEvent(context, "app_upgrade_install_dlg_success");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
                LogUtils.d(TAG, "FileProvider uri:" + uri);
                // Without this grant the installer could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Exceptions from getUriForFile or startActivity are only printed and do not reach the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * The authority is the application package name plus ".upgrade.fileprovider", so
     * com.example.app gives "com.example.app.upgrade.fileprovider". It is computed when the class
     * loads, so CommonUtil.getApplication() must already be available by then.
     */
    private static final String fileProviderAuthority = CommonUtil.getApplication().getPackageName() + ".upgrade.fileprovider";

}
