/*
 * Entry point for update checks, with two flows. checkUpdate reports only through its callback:
 * 602 for a null context, 601 with no network, otherwise the config is requested through
 * CheckCallbackAdapter. startUpdateRequest stores the context and manual flag, clears the previous
 * response and tracks start events. For manual checks it opens a waiting dialog activity, then
 * requests the config through CheckRequestCallback, which later dismisses the dialog and shows an
 * update dialog or toast. updateState and dialog are static and shared by every instance.
 */
package com.rendador;

import android.content.Context;
import android.content.Intent;

import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.ActionCallback;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

import java.util.HashMap;

/**
 * 升级引擎入口类
 * 
 */
public final class UpdateEngine {

	/**
	 * isManual, context and updateResponse are written by the start methods and then read or
	 * filled by the callback classes.
	 */
	boolean isManual = false;
	Context context;
	UnityUpdateResponse updateResponse;
	/**
	 * 标识升级状态的标记
	 * 0,升级请求过程中；1,请求完成
	 */
	public static int updateState = -1;
	/**
	 * 标识升级状态的弹框
	 */
	public static ActionCallback dialog;
	/**
	 * Marks the request finished, then invokes and clears the dialog so a second call does not
	 * invoke it again.
	 */
	static void dismissDialog() {
		updateState = 1;
		if (dialog != null) {
			dialog.invoke();
			dialog = null;
		}
	}

	//显示最新版本提示
	final void showRecentVersionToast() {
		if(isManual) {
			Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication()
					.getString(R.string.update2345_version_is_recent));
		}
	}

	/**
	 * 检查更新
	 * @param context 上下文信息
	 * @param callback 检查结果回调
	 */
	public final void checkUpdate(Context context, ICheckUpdateCallback callback) {
		this.context = context;
		// The context is stored before the null check, so a null argument also replaces any
		// earlier context.
		if (this.context == null) {
			if (callback != null) {
				callback.onError(602, "context为空错误");
			}
			return;
		}
		// Connectivity is checked with the application context, not the one passed in.
		if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
			if (callback != null) {
				callback.onError(601, "网络错误");
			}
			return;
		}
		// Passes false as the manual flag, so this flow is always requested as a non-manual check.
		UpdateNetHelper.requestFullConfig(this.context, false, new CheckCallbackAdapter(this, callback));
	}

	/**
	 * 开启升级流程（异步），可以传递true触发手动升级，UI上会有弹框提示
	 * @param isManual  true，手动触发升级；false，自行触发升级
	 */
	public final void startUpdateRequest(Context context, boolean isManual) {
		this.context = context;
		if (this.context == null) {
			DiffPatcher.reportFailure(602, "context为空错误");
			return;
		}
		this.isManual = isManual;
		// Cleared so a response from an earlier check is not reused if this one fails.
		updateResponse = null;
		if (NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
			Context appContext = CommonUtil.getContext();
			boolean isWifiNetwork = NetStateUtils.isWifiNetwork(appContext);
			LogUtils.d("StaticsEngine","start request, iaManual="+isManual+", isWIfi=" + isWifiNetwork);
			HashMap<String, String> params = new HashMap<>();
			params.put("netType", isWifiNetwork ? "WiFi" : "G");
			params.put("result", "start");
			StatisticsEngine.trackEvent(appContext, "request", isManual ? "initiative" : "passive", params);
			StatisticsEngine.trackEvent(appContext, isManual ?
					(isWifiNetwork ? "app_upgrade_request_wifi_initiative" : "app_upgrade_request_g_initiative")
					: (isWifiNetwork ? "app_upgrade_request_wifi_passive" : "app_upgrade_request_g_passive"));
			LogUtils.d("UpdateEngineImp", "start check update, isManual " + isManual);
			//点击检查更新时弹窗
			if (this.isManual && this.context != null) {
				updateState = 0;
				Intent intent = new Intent(this.context, DialogAppInstallForUpdateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 1);
				this.context.startActivity(intent);
			}
			UpdateNetHelper.requestFullConfig(this.context, isManual, new CheckRequestCallback(this, isManual));
		} else {
			LogUtils.d("UpdateEngineImp", "check update is error,because there is no net");
			// Also sets updateState to 1 even though no dialog was opened on this path.
			dismissDialog();
			if (this.isManual && this.isManual) {
				Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication()
						.getString(R.string.update2345_network_request_error));
			}
			DiffPatcher.reportFailure(601, "网络错误");
		}
	}
}
