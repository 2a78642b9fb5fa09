/*
 * Bridges a WebView page, registered under the name market, to the app's download manager,
 * sharing, toasts, device and network queries, and ad-exposure reporting. Each bridge call parses
 * a JSON string, validates it, and returns a JSON status string built by YYBBaseResponse or its
 * subclasses, while most side effects are handed to BackgroundExecutor. Download progress flows
 * the other way: checkDownloadState records the URL in pendingUrls and binds a
 * DownloadStatusListener whose callback pushes downloadChange calls into the page, and onStop
 * rebinds those URLs. Sharing needs setShare before share, and results come back through
 * onDownloadEvent as a shareBack call. Pause sends pageVisibility 1 to the page and release sends
 * 0.
 */
package com.melrevik.ui.topic.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.topic.model.yyb.DownloadAction;
import com.melrevik.ui.topic.model.yyb.response.DeviceInfoResponse;
import com.melrevik.ui.topic.model.yyb.response.DownloadStateResponse;
import com.melrevik.ui.topic.model.yyb.response.NetWorkTypeResponse;
import com.melrevik.ui.topic.model.yyb.response.YYBBaseResponse;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.AppStateChecker;
import com.rendador.BackgroundExecutor;
import com.rendador.NetworkChecker;
import com.rendador.ShareHelper;
import com.rendador.ShareResult;
import com.rendador.TaggedView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class YybWebHandler extends BaseJsManager {

    /**
     * Created lazily by the first setShare and null until then, which is why onActivityResult,
     * onRelease and share all test for null.
     */
    private ShareHelper shareHelper;

    public YybWebHandler(FragmentActivity activity, WebView webView, int requestType) {
        super(activity, webView, requestType);
        initLabelIndex();
    }

    /**
     * 初始化配置
     */
    @SuppressLint("AddJavascriptInterface")
    public void initLabelIndex() {
        if (webView != null) {
            // Page scripts reach this object as window.market.
            webView.addJavascriptInterface(new YybJsInterface(), "market");
        }
    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded so a share flow started by share can finish; they are
        // dropped while no share has been set up.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRelease() {
        // An open share dialog is closed before the page is told it is no longer visible (0).
        if (shareHelper != null && shareHelper.isShowing()) {
            shareHelper.dismiss();
        }
        notifyVisibility(0);
    }

    @Override
    public void onPause() {
        // Pausing reports visibility 1 to the page.
        notifyVisibility(1);
    }

    /**
     * 通知js端客户端已就绪
     */
    @Override
    public void executePendingScript() {
        // Calls szuseReady() in the page to signal the client is ready; skipped once the handler
        // is destroyed.
        if (webView != null && !destroyed) {
            webView.loadUrl("javascript:" + "szuseReady()");
        }
    }

    /**
     * 下载状态监听
     */
    private Map<String, DownloadStatusListener> downloadTasks = new HashMap<>();
    /**
     * URLs the page has asked about through checkDownloadState; the set also serves as the lock
     * guarding changes to both maps. downloadTasks keeps each bound listener referenced by task
     * URL.
     */
    private Set<String> pendingUrls = new HashSet<>();

    @Override
    public void onStop() {
        //重新注册监听action

        if (pendingUrls == null || pendingUrls.isEmpty() || downloadTasks == null) return;
        // All listeners are dropped and recreated for every pending URL whose task the manager can
        // still find. URLs with no task are skipped but stay pending, so a later stop tries them
        // again.
        synchronized (pendingUrls) {
            downloadTasks.clear();
            for (String url : pendingUrls) {
                DownloadTask checkTask = downloadManager.findTask(url);
                if (checkTask == null) {
                    continue;
                }
                bindDownloadTask(checkTask);
            }
        }
    }

    @Override
    public void onDownloadEvent(ShareResult result) {
        // Stays empty when result is null or the JSON cannot be built, and the check below then
        // turns it into a 5000 error.
        String retStr = "";
        if (result != null) {
            // Code 0 is counted as a share success for statistics only; every code is still sent
            // to the page.
            if (result.code == 0) {
                StatisticReporter.onEvent("zhuanti_yybh5_sharesuccess");
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ret", result.code);
                jsonObject.put("msg", result.message);
                retStr = jsonObject.toString();
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(retStr)) {
            retStr = YYBBaseResponse.getBaseRetStr(5000, "分享失败");
        }

        postShareBack(retStr);

    }

    /**
     * 页面可见性通知
     */
    private void notifyVisibility(int visibility) {
        if (webView != null && !destroyed) {
            String visibilityStr = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("visibility", visibility);
                visibilityStr = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(visibilityStr)) {
                // The JSON is wrapped in single quotes, so the page receives a string such as
                // {"visibility":1} and must parse it.
                webView.loadUrl("javascript:" + "pageVisibility" + "('" + visibilityStr + "')");
            }
        }
    }


    /**
     * 下载进度更新的回调
     */
    private ProgressCallback downloadCallback = new ProgressCallback() {

        @Override
        public void onProgressUpdate(String msg, String source, String package_name, boolean isUpdate, float progress) {
            // Updates without a message or package name are ignored.
            if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(package_name)) return;
            // The state index is looked up by package name, defaulting to 0 when absent; checking
            // for null first avoids unboxing a null Integer.
            int index = labelIndexMap.get(package_name) == null ? 0 : labelIndexMap.get(package_name);
            notifyDownloadChange(index, progress, msg);
        }
    };

    /**
     * 通知js下载状态变化
     */
    private void notifyDownloadChange(int state, float progress, String packageName) {
        if (webView != null && !destroyed) {
            String downloadStr = "";
            try {
                // For example state 2 and progress 0.5 give
                // {"state":2,"progress":0.5,"packageName":...} passed as a quoted string to
                // downloadChange.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("state", state);
                jsonObject.put("progress", progress);
                jsonObject.put("packageName", packageName);
                downloadStr = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(downloadStr)) {
                webView.loadUrl("javascript:" + "downloadChange" + "('" + downloadStr + "')");
            }
        }
    }

    /**
     * 通知js分享结果
     */
    private void postShareBack(final String result) {
        if (webView != null) {
            // Posted because loadUrl must run on the WebView's thread and callers may be on other
            // threads; destroyed is checked again when the runnable actually runs.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !destroyed) {
                        webView.loadUrl("javascript:shareBack('" + result + "')");
                    }
                }
            });
        }
    }


    /**
     * 用于与js交互
     */
    class YybJsInterface {

        /**
         * 进行app下载
         */
        @JavascriptInterface
        public String doDownloadAction(String params) {
            DownloadAction action = null;
            try {
                // Malformed JSON throws and is logged, and a null params string yields null from
                // Gson, so both reach the 1101 error.
                action = new Gson().fromJson(params, DownloadAction.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action == null) {
                //参数无效
                return YYBBaseResponse.getBaseRetStr(1101, "doDownloadAction: 参数无效");
            }
            final String actionLabel;
            // Action codes 1 to 4 map to the labels passed to handleAction (download, pause,
            // resume, install); any other code returns 1102.
            switch (action.action) {
                case 1:
                    actionLabel = "下载";
                    break;
                case 2:
                    actionLabel = "暂停";
                    break;
                case 3:
                    actionLabel = "继续";
                    break;
                case 4:
                    actionLabel = "安装";
                    break;
                default:
                    //action 无效
                    return YYBBaseResponse.getBaseRetStr(1102, "doDownloadAction: action 无效");
            }

            final App app = DownloadAction.transformFromToApp(action);
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        // A type of -1 from getType is replaced by 0.
                        downloadManager.handleAction(activity, actionLabel, app, getType() != -1 ? getType() : 0);
                    }
                }
            });

            // Success is returned as soon as the action is queued, before it runs; the page learns
            // the outcome only through later downloadChange calls.
            return YYBBaseResponse.getSuccessBaseRetStr();
        }

        /**
         * 获取app的下载状态
         */
        @JavascriptInterface
        public String checkDownloadState(String params) {

            String packageName = null, url = null;
            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject paramsObj = new JSONObject(params);
                    // getString throws when a key is missing, leaving that value null, so both
                    // packageName and url are required or the call returns 1201.
                    packageName = paramsObj.getString("packageName");
                    url = paramsObj.getString("url");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(packageName) ||
                    TextUtils.isEmpty(url)) {
                return YYBBaseResponse.getBaseRetStr(1201, "checkDownloadState: 参数无效");
            }

            DownloadTask checkTask = downloadManager.findTask(url);
            // The URL is recorded even when no task exists yet, so onStop can bind it if a task
            // appears later.
            synchronized (pendingUrls) {
                pendingUrls.add(url);

                //绑定下载
                if (checkTask != null) {
                    bindDownloadTask(checkTask);
                }
            }
            // When status info is present, its text is mapped to a state index through
            // labelIndexMap, defaulting to 0. Otherwise the page gets state 10 if the package is
            // installed, else 0, with progress 0.
            DownloadTaskInfo downloadTaskInfo = DownloadStatusHelper.getDownloadStatus(checkTask);
            if (downloadTaskInfo != null) {
                String sendRet = DownloadStateResponse.getDownloadStateRetStr(0, "成功", labelIndexMap.get(downloadTaskInfo.text) == null ? 0 : labelIndexMap.get(downloadTaskInfo.text), downloadTaskInfo.progress, packageName);
                return sendRet;
            } else {
                String sendRet = DownloadStateResponse.getDownloadStateRetStr(0, "成功", dataCenter.isInstalled(packageName) ? 10 : 0, 0, packageName);
                return sendRet;
            }
        }


        /**
         * 启动第三方的app
         */
        @JavascriptInterface
        public String launch3rdApp(String params) {
            String packageName = null;
            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    packageName = jsonObject.getString("packageName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or empty packageName returns 1301 without queueing anything.
            if (TextUtils.isEmpty(packageName)) {
                return YYBBaseResponse.getBaseRetStr(1301, "launch3rdApp: packageName 无效");
            }
            final String finalPackageName = packageName;
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        NetworkUtil.launchApp(activity, finalPackageName);
                    }
                }
            });
            return YYBBaseResponse.getSuccessBaseRetStr();
        }


        /**
         * 返回当前网络状态
         */
        @JavascriptInterface
        public String getNetworkType() {
            int networkState = NetworkChecker.getNetworkState(AppContext.getContext());
            int networkType;
            // Checker codes 1, 2 and 3 pass through unchanged and -101 is reported as 4; -1
            // returns 2101 and any other code returns 2102.
            switch (networkState) {
                case 1:
                    networkType = 1;
                    break;
                case 2:
                    networkType = 2;
                    break;
                case 3:
                    networkType = 3;
                    break;
                case -101:
                    networkType = 4;
                    break;
                case -1:
                    return YYBBaseResponse.getBaseRetStr(2101, "getNetworkType: 无网络");
                default:
                    return YYBBaseResponse.getBaseRetStr(2102, "getNetworkType: 不能识别的网络类型");

            }
            return NetWorkTypeResponse.getNetWorkTypeRetStr(0, "成功", networkType);
        }


        /**
         * 获取设备信息
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            // All identifiers are read on the calling thread and returned together with the fixed
            // OS name, release string and model.
            return DeviceInfoResponse.getDeviceInfoRetStr(0, "成功", AppStateChecker.getImei(), AppStateChecker.getMacAddress()
                    , AppStateChecker.getAndroidId(), AppStateChecker.getImsi(), "Android OS", Build.VERSION.RELEASE, Build.MODEL);
        }


        /**
         * 设置分享
         */
        @JavascriptInterface
        public String setShare(String params) {
            String imgUrl = null, url = null, title = null, desc = null;
            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    // All four keys are required; a missing key throws and leaves the later ones
                    // null, which leads to 3101.
                    imgUrl = jsonObject.getString("imgUrl");
                    url = jsonObject.getString("url");
                    title = jsonObject.getString("title");
                    desc = jsonObject.getString("desc");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(imgUrl) ||
                    TextUtils.isEmpty(url) ||
                    TextUtils.isEmpty(title) ||
                    TextUtils.isEmpty(desc)) {
                return YYBBaseResponse.getBaseRetStr(3101, "setShare: 参数无效");
            }
            final String shareTitle = title;
            final String shareDesc = desc;
            final String shareUrl = url;
            final String shareImgUrl = imgUrl;

            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    // Only the first setShare creates and prepares the helper; later calls just
                    // replace the content. Because shareHelper is assigned inside this queued
                    // runnable, a share() that arrives before it runs still sees null and reports
                    // 3201.
                    if (shareHelper == null) {
                        shareHelper = new ShareHelper(activity);
                        shareHelper.setStatEvent("zhuanti_yybh5_share");
                        shareHelper.prepare();
                    }
                    shareHelper.setShareContent(shareTitle, shareDesc, shareUrl, shareImgUrl);
                }
            });

            return YYBBaseResponse.getSuccessBaseRetStr();
        }


        /**
         * 分享
         */
        @JavascriptInterface
        public void share() {
            // Without a prior setShare the page gets error 3201 through shareBack, since this
            // method returns nothing.
            if (shareHelper == null) {
                postShareBack(YYBBaseResponse.getBaseRetStr(3201, "未设置分享消息"));
                return;
            }
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        // Prevents opening a second dialog while one is showing.
                        if (!shareHelper.isShowing()) {
                            shareHelper.show();
                        }
                    }
                }
            });
        }


        /**
         * 客户端进行吐丝提示
         */
        @JavascriptInterface
        public String toast(String params) {
            String msg = null;
            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    msg = jsonObject.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing, empty or unparseable msg returns 4101.
            if (TextUtils.isEmpty(msg)) {
                return YYBBaseResponse.getBaseRetStr(4101, "toast：无消息内容");
            }
            final String message = msg;
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(message);
                }
            });
            return YYBBaseResponse.getSuccessBaseRetStr();
        }

        /**
         * 用户行为的上报
         */
        @JavascriptInterface
        public String reportUserAction(String params) {
            int action = 0;
            String packageName = "";
            String extraInfo = "";

            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    // A missing or non-numeric field throws and leaves the remaining defaults in
                    // place, so an empty packageName or extraInfo returns 1000.
                    action = jsonObject.getInt("action");
                    packageName = jsonObject.getString("packageName");
                    extraInfo = jsonObject.getString("extraInfo");
                }
            } catch (Exception e) {
            }

            String ret = YYBBaseResponse.getSuccessBaseRetStr();
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(extraInfo)) {
                ret = YYBBaseResponse.getBaseRetStr(1000, "参数无效");
                return ret;
            }

            //添加包名
            try {
                // extraInfo must be a JSON object to receive packageName and sourceFrom; if it is
                // not, the error is swallowed and the text is reported unchanged.
                JSONObject jsonObject = new JSONObject(extraInfo);
                jsonObject.put("packageName", packageName);
                jsonObject.put("sourceFrom", 102);//固定常量 102 声明来源
                extraInfo = jsonObject.toString();
            } catch (Exception e) {
            }


            // Action 100 reports exposure tied to this handler, 200 reports once with the default
            // report type, and any other action returns 1000 without reporting.
            if (action == 100) {
                AdExposureReporter.getInstance().reportExposureForOwner(extraInfo, YybWebHandler.this);

            } else if (action == 200) {
                AdExposureReporter.getInstance().reportExposureOnce(extraInfo, com.rendador.AdExposureReporter.defaultReportType, YybWebHandler.this);
            } else {
                ret = YYBBaseResponse.getBaseRetStr(1000, "参数无效");
            }

            return ret;
        }


        /**
         * 页面跳转
         */
        @JavascriptInterface
        public String openNewWebview(String params) {
            String url = "";
            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    url = jsonObject.getString("url");
                }
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(url)) {
                return YYBBaseResponse.getBaseRetStr(1000, "参数无效");
            }
            final String targetUrl = url;
            //统一交互成功
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // The URL is only passed to the base-class listener with empty extras; success
                    // is returned whether or not a listener exists.
                    if (listener != null) {
                        listener.logEventWithExtra(targetUrl, "", "");
                    }
                }
            });

            return YYBBaseResponse.getSuccessBaseRetStr();
        }

        /**
         * 关闭当前webview
         */
        @JavascriptInterface
        public String closeWebview() {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // Closing only flushes the base-class listener; nothing here destroys the
                    // WebView.
                    if (listener != null) {
                        listener.flush();
                    }
                }
            });
            return YYBBaseResponse.getSuccessBaseRetStr();
        }


        /**
         * 获取已安装应用的版本号
         */
        @JavascriptInterface
        public String getAppInstalledVersion(String packageNamesStr) {
            try {
                if (TextUtils.isEmpty(packageNamesStr)) {
                    // Empty input gives an empty JSON object, the same result as any parse failure
                    // below.
                    return "{}";
                }
                JSONArray packageNames = new JSONArray(packageNamesStr);
                JSONObject map = new JSONObject();
                // Builds a map from package name to installed versionName, skipping empty names
                // and apps not installed; for example ["a","b"] with only a installed gives
                // {"a":"1.0"}.
                for (int i = 0; i < packageNames.length(); i++) {
                    String packageName = packageNames.getString(i);
                    if (TextUtils.isEmpty(packageName)) continue;
                    InstalledApp installedapp = DataCenter.getInstance().getInstalledApp(packageName, false);
                    if (installedapp != null) {
                        map.put(packageName, installedapp.versionName);
                    }
                }
                return map.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }

    }


    /**
     * 绑定下载
     */
    private void bindDownloadTask(DownloadTask checkTask) {
        if (checkTask == null) return;
        // The listener is tagged with the task, its URL and the activity, then registered with the
        // task, which is attached to the activity. Storing it in downloadTasks by URL replaces any
        // earlier listener for the same URL.
        DownloadStatusListener listener = new DownloadStatusListener();
        listener.setProgressCallback(downloadCallback);
        listener.setTag(R.id.download_item, checkTask);
        listener.setTag(R.id.download_url, checkTask.url);
        listener.setTag(R.id.hold_activty, activity);
        checkTask.registerViews(new TaggedView[]{listener});
        checkTask.attach(activity);

        //保持下载监听的引用
        downloadTasks.put(checkTask.url, listener);
    }
}
