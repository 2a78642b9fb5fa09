/*
 * Builds the encoded update-config request, runs file downloads through OkGo, and receives the
 * merge result for a diff download. Both download entry points reject an empty URL or MD5.
 * downloadFile then keys the task by the MD5, restores any stored progress record under that key,
 * and saves into a files folder for each type. After a merge, success stores the file path and
 * either installs or shows the install dialog depending on the request type, while failure falls
 * back to the full download.
 */
package com.rendador;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.statistic2345.WlbInfoUtils;
import com.jaltetor.commonlib.fastjson.Tson;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.DeviceUtil;
import com.jaltetor.commonlib.utils.EncodeUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.PlantStorageUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNetHelper implements ApkMerger.MergeCallback {

    /**
     * The result ends with the path separator, so a file name can be appended directly.
     */
    public static String getDownloadDir(String updateType) {
        return PlantStorageUtil.getFilesDir(CommonUtil.getApplication(), updateType) + File.separator;
    }

    UpdateNetHelper(DiffDownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * The diff callback whose engine, context, response, request type and MD5 are used when the
     * merge finishes.
     */
    private DiffDownloadCallback callback;

    /**
     * requestConfig
     */
    private static Map<String, String> buildRequestParams(Context context, boolean needReportSilentTime) {
        // A null context falls back to the application context from CommonUtil.
        if (context == null) {
            context = CommonUtil.getContext();
        }
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        // With no config, appkey is empty and the empty ext fails to parse, so ext becomes an
        // empty JSON object.
        String appKey = config != null ? config.getAppkey() : "";
        String ext = config != null ? config.getExt() : "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(ext);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        } finally {
            // The finally block adds origin_channel and uid whether ext parsed or not.
            try {
                jsonObject.put("origin_channel", WlbInfoUtils.getFirstInstallChannel(context));
                jsonObject.put("uid", WlbInfoUtils.getWlbUid(context, ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        boolean needReportIgnoreTime = config != null ? config.isNeedReportIgnoreTime() : false;

        String versionCode = String.valueOf(PackageUtil.getVersionCode());
        String versionName = PackageUtil.getVersionName();
        String imeiNumber = DeviceUtil.getIMEI(context);
        String mac = DeviceUtil.getMac(context);
        String imsi = DeviceUtil.getIMSI(context);
        String androidId = DeviceUtil.getAndroidId(context);
        String androidVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        String networkType = NetStateUtils.getNetworkType();
        // Preference keys are per app version: version code 120 reads 120_first_start_time and
        // 120_ignore_time, and each is 0 if it was never stored.
        String firstStartTimeKey = versionCode + "_first_start_time";
        String packageName = PackageUtil.getPackageName(CommonUtil
            .getContext());
        String ignoreTimesKey = versionCode + "_ignore_time";
        long firstStartTime = SPUtil.getValue(firstStartTimeKey, 0L);
        long ignoreTime = SPUtil.getValue(ignoreTimesKey, 0L);
        String oldMd5 = SPUtil.getValue("key_remove_extra_string_installed_apk_md5", "");
        String defaultChannel = com.leon.channel.helper.ChannelReaderUtil.getChannel(CommonUtil
            .getContext(), "default_channel");

        Map<String, String> params = new HashMap<>();
        Map<String, String> encodeParams = new HashMap<>();
        params.put("appkey", appKey);
        params.put("user_version", versionName);
        params.put("version", versionCode);
        params.put("old_md5", oldMd5);
        params.put("type", "update");
        params.put("channel", defaultChannel);
        params.put("updateAppVersion", "3.0");
        params.put("os_version", Build.VERSION.RELEASE);
        // The IMEI is sent only as its MD5 hash.
        params.put("uniDevice", MD5.getMd5(imeiNumber));

        // The start and ignore times are sent only when the config asks for them and the call is
        // not a silent-time report.
        if (needReportIgnoreTime && !needReportSilentTime) {
            params.put("first_start_time", String.valueOf(firstStartTime));
            params.put("ignore_time", String.valueOf(ignoreTime));
        }
        params.put("sdk_version", "1.1.6");
        params.put("sdk_version_code", "10106");
        params.put("phone_model", Build.MODEL);
        params.put("network_type", networkType);
        params.put("ext", jsonObject.toString());

        Map<String, String> dimension = new HashMap<>();
        dimension.put("mac", mac);
        dimension.put("imsi", imsi);
        dimension.put("android_id", androidId);
        dimension.put("phone_brand", Build.BRAND);
        dimension.put("os_version_code", androidVersionCode);
        dimension.put("uuid", WlbInfoUtils.getWlbUUid(context, ""));

        params.put("package_name", packageName);
        // The device identifiers and the brand travel together as one JSON string in the dimension
        // field.
        params.put("dimension", Tson.toJson(dimension));
        /*加密Params*/
        LogUtils.d("UpdateNetHelper", "update params is : " + params.toString());

        // The whole parameter map is encoded into the single data field sent next to authkey; the
        // plain map is only logged.
        encodeParams.put("authkey", EncodeUtil.AUTH_KEY);

        encodeParams.put("data", EncodeUtil.dateEncode(params));
        LogUtils.d("UpdateNetHelper", "encode update params is : " + encodeParams.get("data"));
        return encodeParams;
    }


    /**
     * requestConfig
     */
    public static void requestFullConfig(Context context, boolean needReportSilentTime, ResultCallback<CommonResponse> callback) {
        // A null context returns without invoking the callback.
        if (context == null) {
            return;
        }

        // Posted with the tag full_config; JsonResponseCallback wraps the caller's callback.
        HttpManager.startHttpForPost("https://update.vendor.example/backend/index.php?r=NormalDiffApiV3",
            buildRequestParams(context, needReportSilentTime), new JsonResponseCallback(callback), "full_config");
    }

    public static void startDiffDownload(String diffUrl, String diffMd5, final DownloadCallback2 callback) {

        // Empty input fails at once with onError(null); the callback must be non-null here, unlike
        // in downloadFile.
        if (TextUtils.isEmpty(diffUrl) || TextUtils.isEmpty(diffMd5)) {
            callback.onError(null);
            return;
        }

        downloadFile(diffUrl, diffMd5, "dex_update", callback);
    }

    /**
     * With no network, onError(null) is reported if a callback exists. The MD5 is both the task
     * key and the lookup key for a stored OkGo Progress, which is restored before the task starts.
     * An exception from start is only printed and does not reach the callback.
     */
    private static void downloadFile(String url, String md5, String updateType, final DownloadCallback2 callback) {
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        DownloadRequest request = DownloadTaskManager.request(md5, OkGo.<File>get(url));
        Progress progress = DownloadManager.getInstance().get(md5);
        if (progress != null) {
            DownloadTaskManager.restore(progress);
        }


        request.prepare().folder(getDownloadDir(updateType)).
            register(new UpdateDownloadListener(md5, url, callback, request, updateType));

        LogUtils.d("UpdateNetHelper", "download task start");
        try {
            request.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startFullDownload(String url, String md5, final DownloadCallback2 callback) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            callback.onError(null);
            return;
        }

        downloadFile(url, md5, "full_update", callback);
    }

    @Override
    public final void onMergeFailure() {
        LogUtils.d("DownLoadEngine", "merge faild");
        callback.engine.fallbackToFullDownload(callback.context, callback.response, callback.updateType);
    }

    @Override
    public final void onMergeSuccess(File file) {
        // Unlike the full path, the state is reset before the dialog or install for every request
        // type.
        callback.engine.resetState();

        // The merged file's path is stored in preferences, keyed by the diff file MD5.
        SPUtil.setValue(callback.md5, file.getAbsolutePath());
        // Types 1 and 2 show the install dialog; all other types install at once and report
        // finish.
        if (callback.updateType != 1 &&
            callback.updateType != 2) {
            LogUtils.d("DownLoadEngine", "merge dex finish, start install");

            ApkInstaller.install(CommonUtil.getContext(), file, callback.response);
            UpgradeNotifier.notifyFinish();
        } else {
            LogUtils.d("DownLoadEngine", "merge dex finish,  show dialog");
            UpgradeNotifier.showInstallDialog(callback.context, callback.response, 1);
        }
    }
}
