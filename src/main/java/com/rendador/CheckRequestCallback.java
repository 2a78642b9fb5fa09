/*
 * Handles the config response for UpdateEngine.startUpdateRequest, driving the dialogs, toasts and
 * event tracking. Success and failure both start by dismissing the waiting dialog. Codes 200 to
 * 202 store the data on the engine, report the test id and an UpgradeResponse, then either open
 * the update dialog or show the latest-version toast. Other codes are treated as no upgrade
 * needed. A null response or a transport failure counts as a failed check.
 */
package com.rendador;

import android.content.Context;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

import java.util.HashMap;

final class CheckRequestCallback implements ResultCallback {

	private UpdateEngine engine;
	/**
	 * Copied at construction; some branches read engine.isManual instead, which reflects the
	 * engine's most recent startUpdateRequest call.
	 */
	private boolean isManual;

	CheckRequestCallback(UpdateEngine engine, boolean isManual) {
		this.engine = engine;
		this.isManual = isManual;
	}

	@Override
	public final void onFailure(int code, String errorMsg) {
		LogUtils.e("UpdateEngineImp", "check update is error, error code is " + code + ",error message is "+ errorMsg);
		// The dialog is dismissed first, so the error toast appears without the waiting dialog.
		UpdateEngine.dismissDialog();
		if (engine.isManual) {
			Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication()
					.getString(R.string.update2345_network_response_error));
		}
		DiffPatcher.recordCheckResult(isManual, false);
		DiffPatcher.reportFailure(code, errorMsg);
	}

	@Override
	public final void onSuccess(Object o) {
		CommonResponse response = (CommonResponse) o;
		UpdateEngine.dismissDialog();
		if (response != null) {
			if (response.getCode() == 200 || response.getCode() == 201 || response.getCode() == 202) {
				//请求成功
				engine.updateResponse = response.getData();
				if (engine.updateResponse != null) {
					// The test id is reported whenever data is present, before any decision about
					// showing a dialog.
					StatisticsEngine.reportTestId(engine.updateResponse.getTest_id());
				}
				UpgradeResponse upgradeResponse = null;
				UnityUpdateResponse data = engine.updateResponse;
				if (data != null) {
					boolean updateApk = data.getUpdate_level() == 2 || DiffPatcher.isVersionInRange(
							DiffPatcher.parseNeedUpdate(data.getNeed_update()),
							String.valueOf(PackageUtil.getVersionCode()));
					upgradeResponse = new UpgradeResponse(updateApk,
							data.getPackname(), data.getUpdatelog(), data.getVersion(), data.getUser_version(),
							data.getDownurl(), data.getFilesize(), data.getChannel());
				}
				// Reported even when null, that is, when the success response carried no data.
				DiffPatcher.reportUpgradeResponse(upgradeResponse);

				if (engine.updateResponse != null) {
					LogUtils.d("UpdateEngineImp", "deal update, config infor is " + engine.updateResponse.toString());
					DiffPatcher.recordCheckResult(engine.isManual, true);
					//请求成功
					boolean manual = engine.isManual;
					Context context = CommonUtil.getContext();
					boolean isWifiNetwork = NetStateUtils.isWifiNetwork(context);
					LogUtils.d("StaticsEngine","request finish need upgrade, isManual="+manual+", isWIfi=" + isWifiNetwork);
					// The event name combines the manual flag and the network type; for example, a
					// manual check on mobile data gives
					// "app_upgrade_request_g_initiative_success_need_to_upgrade".
					StatisticsEngine.trackEvent(context, manual ?
									(isWifiNetwork ? "app_upgrade_request_wifi_initiative_success_need_to_upgrade" : "app_upgrade_request_g_initiative_success_need_to_upgrade") :
									(isWifiNetwork ? "app_upgrade_request_wifi_passive_success_need_to_upgrade" : "app_upgrade_request_g_passive_success_need_to_upgrade"));
					HashMap<String, String> params = new HashMap<>();
					params.put("netType", isWifiNetwork ? "WiFi" : "G");
					params.put("info", "need");
					StatisticsEngine.trackEvent(context, "request", manual ? "initiative" : "passive", params);

					// Only updatetype "update" with update_level -1 or greater than 0 opens the
					// dialog. Level 0, a level below -1 or any other updatetype falls through to
					// the toast and a 603 report.
					if ("update".equals(engine.updateResponse.getUpdatetype()) && engine.updateResponse.getUpdate_level() == -1) {
						// Set before the dialog opens, so the response shown carries whether the
						// check was manual.
						engine.updateResponse.setFromManualCheck(engine.isManual);
						DiffPatcher.showUpdateDialog(engine.context, engine.updateResponse);
						return;
					} else if("update".equals(engine.updateResponse.getUpdatetype()) && (engine.updateResponse.getUpdate_level() > 0)){
						engine.updateResponse.setFromManualCheck(engine.isManual);
						DiffPatcher.showUpdateDialog(engine.context, engine.updateResponse);
						return;
					} else {
						engine.showRecentVersionToast();
						DiffPatcher.reportFailure(603, "升级配置错误");
						return;
					}
				}
				// A success code with no data counts as a failed check.
				LogUtils.d("UpdateEngineImp", "deal update is error, config is null");
				DiffPatcher.recordCheckResult(engine.isManual, false);
				engine.showRecentVersionToast();
				DiffPatcher.reportFailure(603, "升级配置错误");
			} else {
				//不用升级提示
				engine.showRecentVersionToast();
				DiffPatcher.recordCheckResult(isManual, true);
				Context context = CommonUtil.getContext();
				boolean isWifiNetwork = NetStateUtils.isWifiNetwork(context);
				LogUtils.d("StaticsEngine","request finish dont need upgrade, isManual="+isManual+", isWIfi=" + isWifiNetwork);
				StatisticsEngine.trackEvent(context, isManual ?
								(isWifiNetwork ? "app_upgrade_request_wifi_initiative_success_do_not_need_to_upgrade" : "app_upgrade_request_g_initiative_success_do_not_need_to_upgrade") :
								(isWifiNetwork ? "app_upgrade_request_wifi_passive_success_do_not_need_to_upgrade" : "app_upgrade_request_g_passive_success_do_not_need_to_upgrade"));
				HashMap<String, String> params = new HashMap<>();
				params.put("netType", isWifiNetwork ? "WiFi" : "G");
				params.put("info", "noneed");
				StatisticsEngine.trackEvent(context, "request", isManual ? "initiative" : "passive", params);
				DiffPatcher.reportFailure(response.getCode(), response.getMsg());
				LogUtils.e("UpdateEngineImp", "check update is error, error code is " + response.getCode() + ",error message is "+ response.getMsg());
			}
		} else {
			// A null response shows the network error toast for manual checks only.
			if (engine.isManual) {
				Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication()
						.getString(R.string.update2345_network_response_error));
			}
			DiffPatcher.recordCheckResult(isManual, false);
			DiffPatcher.reportFailure(603, "升级配置错误");
		}
	}
}
