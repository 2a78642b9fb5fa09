/*
 * Drives the upgrade prompt shown inside the install activity. bind reads the update response and
 * the force flag from the activity's intent, fills the configured dialog maker's views, makes the
 * host the click listener and reports a show event. onViewClick then tells cancel from confirm by
 * view id. Confirm installs a cached APK, asks about mobile data, or starts a download. Cancel and
 * back both go through updateNoticeState, which records the dismissal and ends the upgrade.
 * release lets the maker free its views.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendador.DiffPatcher;
import com.rendador.DownloadEngine;
import com.rendador.StatisticsEngine;
import com.rendador.UpdateApkHelper;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.DialogListener;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.util.HashMap;

public final class UpdateDialogImpl implements DialogListener {
    /**
     * Set only in bind from intent extras. disableBackKey doubles as the forced-update flag that
     * hides cancel and ignore and keeps the dialog open after confirm.
     */
    UnityUpdateResponse updateResponse;
    boolean disableBackKey;
    private IUpgradeDialogMaker dialogMaker;
    /**
     * Kept so onViewClick can match a clicked view's id; both stay null if bind bailed out early
     * or the maker returned no view.
     */
    private TextView confirmView;
    private View cancelView;

    @Override
    public final void bind(DialogAppInstallForUpdateActivity host) {
        Intent intent = host.getIntent();
        // Without an intent, the response stays null and the flag stays false, which leads to the
        // error path at the end of bind.
        if (intent != null) {
            this.updateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            this.disableBackKey = intent.getBooleanExtra("disableBackKey", false);
        }
        // A missing config reports error 603 and closes the host before any layout is inflated.
        if (UpgradeManager.getUpgradeConfig() == null) {
            DiffPatcher.onUpgradeError(603, "升级配置错误");
            host.finish();
            return;
        }
        this.dialogMaker = UpgradeManager.getUpgradeConfig().getUpgradeDialogMaker();
        if (this.dialogMaker != null && this.updateResponse != null) {
            // Because a root is given, inflate attaches the layout to host.contentContainer and
            // returns that container, so the cast needs contentContainer to be a FrameLayout.
            FrameLayout dialogContainerView = (FrameLayout) LayoutInflater.from(host).inflate(this.dialogMaker.getContentViewId(), host.contentContainer);
            this.dialogMaker.bindContentView(dialogContainerView);
            TextView versionTitleView = this.dialogMaker.getVersionTiTleView();
            if (versionTitleView != null) {
                String versionTitle = host.getString(R.string.update2345_update_title_text, new Object[]{this.updateResponse.getUser_version()});
                versionTitleView.setText(versionTitle);
            }
            View finishDownloadTagView = this.dialogMaker.getDownloadFinishView();
            if (finishDownloadTagView != null) {
                // The badge appears only when the target APK was already downloaded.
                if (this.updateResponse.isTagApkReady()) {
                    finishDownloadTagView.setVisibility(View.VISIBLE);
                } else {
                    finishDownloadTagView.setVisibility(View.GONE);
                }
            }
            TextView contentView = this.dialogMaker.getContentView();
            if (contentView != null) {
                contentView.setText(this.updateResponse.getUpdatelog());
                // Lets a long update log scroll inside the text view.
                contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            this.confirmView = this.dialogMaker.getConfirmView();
            if (this.confirmView != null) {
                // The host receives clicks on confirm and cancel; onViewClick tells them apart by
                // id.
                this.confirmView.setOnClickListener(host);
                // The label changes only when the APK is ready; a non-empty text from the maker
                // wins over the built-in string, and otherwise the layout's own text stays.
                if (this.updateResponse.isTagApkReady()) {
                    if (!TextUtils.isEmpty(this.dialogMaker.getFreeFlowConfirmContent())) {
                        this.confirmView.setText(this.dialogMaker.getFreeFlowConfirmContent());
                    } else {
                        this.confirmView.setText(R.string.update2345_zero_traffic_upgrade);
                    }
                }
            }
            this.cancelView = this.dialogMaker.getCancelView();
            if (this.cancelView != null) {
                this.cancelView.setOnClickListener(host);
                // A forced update hides cancel, so the dialog offers no dismiss button.
                if (this.disableBackKey) {
                    this.cancelView.setVisibility(View.GONE);
                }
            }
            View ignoreVersionView = this.dialogMaker.getIgnoreVersionView();
            // Only an ignore view that the layout already shows is touched: a forced update hides
            // it, and otherwise it gets its own click listener.
            if (ignoreVersionView != null && ignoreVersionView.getVisibility() == View.VISIBLE) {
                if (this.disableBackKey) {
                    ignoreVersionView.setVisibility(View.GONE);
                } else {
                    ignoreVersionView.setVisibility(View.VISIBLE);
                    ignoreVersionView.setOnClickListener(new IgnoreVersionClickListener(this, host));
                }
            }
            // Report that the dialog was shown, with network and download state
            boolean isForce = this.disableBackKey;
            UnityUpdateResponse response = this.updateResponse;
            if (response != null) {
                Context context = CommonUtil.getContext();
                boolean tagApkReady = response.isTagApkReady();
                boolean wifiNetwork = NetStateUtils.isWifiNetwork(context);
                LogUtils.d("StaticsEngine",
                        "dialog show, isforce=" + isForce + ", isWifi=" + wifiNetwork + ", downloadSuccess=" + tagApkReady);
                HashMap<String, String> params = new HashMap<>();
                // Any network other than WiFi is reported as "G".
                params.put("netType", wifiNetwork ? "WiFi" : "G");
                params.put("tarVersionCode", response.getVersion());
                params.put("tarVersionName", response.getUser_version());
                String label;
                // Forced shows are split only by network. Other shows are split by network and
                // download state; for example non-forced on WiFi without a ready APK reports
                // "app_upgrade_show_wifi_download_failure" with the label "downloadfail".
                if (isForce) {
                    StatisticsEngine.reportEvent(context, wifiNetwork ? "app_upgrade_show_wifi_force" : "app_upgrade_show_g_force");
                    label = "force";
                } else {
                    StatisticsEngine.reportEvent(context,
                            wifiNetwork
                            ? tagApkReady ? "app_upgrade_show_wifi_download_success"
                            : "app_upgrade_show_wifi_download_failure"
                            : tagApkReady ? "app_upgrade_show_g_download_success"
                            : "app_upgrade_show_g_download_failure");
                    label = tagApkReady ? "download" : "downloadfail";
                }
                StatisticsEngine.reportDialogEvent(context, "show", label, params);
            }
            // Returning here skips the error path below, which runs only when the maker or the
            // response is null.
            return;
        }
        DiffPatcher.onUpgradeError(603, "升级配置错误");
        host.finish();
    }

    @Override
    public final void release() {
        if (this.dialogMaker != null) {
            // The maker's method is called by its name as spelled.
            this.dialogMaker.destory();
            LogUtils.d("UpdateDialogImpl", "unbind parent");
        }
    }

    @Override
    public final void onViewClick(DialogAppInstallForUpdateActivity host, View view) {
        int id = view.getId();
        // Cancel is checked first, so if both views shared an id the click would count as cancel.
        if (this.cancelView != null && id == this.cancelView.getId()) {
            updateNoticeState();
            host.finish();
        } else if (this.confirmView != null && id == this.confirmView.getId()) {
            if (this.updateResponse != null) {
                // Code 1 marks a confirm and code 2 marks a dismissal. The choice is reported only
                // for non-forced updates.
                DiffPatcher.upLoadDialogData(this.disableBackKey, this.updateResponse, 1);
                if (!this.disableBackKey) {
                    DiffPatcher.reportUpgradeChoice(true, this.updateResponse.isTagApkReady());
                }
                DownloadEngine downloadEngine = new DownloadEngine();
                UnityUpdateResponse response = this.updateResponse;
                if (host != null && response != null) {
                    // Order matters: an already cached APK is installed without any network check,
                    // a non-WiFi connection gets the not-WiFi prompt instead of downloading, and
                    // only WiFi starts the download with 3 passed as given.
                    if (UpdateApkHelper.installCachedApk(response)) {
                        LogUtils.d("DownLoadEngine", "target apk is reday and be installed");
                        DiffPatcher.onUpgradeFinished();
                    } else if (!NetStateUtils.isWifiNetwork(host.getApplicationContext())) {
                        LogUtils.d("DownLoadEngine", "there is not wifi");
                        DiffPatcher.showNotWifiDialog(host, response);
                    } else {
                        downloadEngine.startUpdate(host, response, 3);
                    }
                } else {
                    DiffPatcher.onUpgradeError(603, "升级配置错误");
                }
                // A forced update keeps the dialog open after confirm, so the user cannot leave
                // it.
                if (!this.disableBackKey) {
                    host.finish();
                }
            } else {
                // With no response there is nothing to install, so the flow ends and the dialog
                // closes.
                DiffPatcher.onUpgradeFinished();
                host.finish();
            }
        }
    }

    /**
     * Records a dismissal. Manual checks skip the stored state, but every path still reports the
     * choice and ends the upgrade. When the response is null it only ends the upgrade.
     */
    private void updateNoticeState() {
        if (updateResponse == null) {
            DiffPatcher.onUpgradeFinished();
            return;
        }
        DiffPatcher.upLoadDialogData(this.disableBackKey, this.updateResponse, 2);
        if (!this.updateResponse.isFromManualCheck()) {
            int value = 0;
            this.updateResponse.getUser_version();
            // Remember the dismissal according to the server's notice strategy
            switch (this.updateResponse.getNotice_type()) {
                // Type 1 stores 1 and type 2 stores the current time in milliseconds. Type 3 adds
                // one to the ignore count, so 2 becomes 3. Other types store nothing but still
                // reach onNoticeRecorded.
                case 1:
                    SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES", 1);
                    break;
                case 2:
                    SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS", System.currentTimeMillis());
                    break;
                case 3:
                    value = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", 0);
                    SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", value + 1);
                    break;
                default:
                    break;
            }
            DiffPatcher.onNoticeRecorded();
        }
        // Unlike confirm, the declined choice is reported even for forced updates.
        DiffPatcher.reportUpgradeChoice(false, updateResponse.isTagApkReady());
        DiffPatcher.onUpgradeFinished();
    }

    @Override
    public final void onBackPressed() {
        // Records the same dismissal as cancel but does not call finish here, unlike the cancel
        // button.
        updateNoticeState();
    }
}
