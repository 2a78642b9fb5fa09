/*
 * Turns an update-config response into ICheckUpdateCallback calls for UpdateEngine.checkUpdate,
 * with no dialogs or toasts. Codes 200, 201 and 202 count as success. The data is then stored on
 * the engine, the callback gets onSuccess with the code, then onResponse with an UpgradeResponse,
 * or null when there is no data. Other codes and transport failures go to onError, and a null
 * response becomes error 603.
 */
package com.rendador;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

final class CheckCallbackAdapter implements ResultCallback {

	private UpdateEngine engine;
	private ICheckUpdateCallback callback;

	CheckCallbackAdapter(UpdateEngine engine, ICheckUpdateCallback callback) {
		this.engine = engine;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object o) {
		CommonResponse response = (CommonResponse) o;
		if (response != null) {
			if (response.getCode() == 200 || response.getCode() == 201 || response.getCode() == 202) {
				//请求成功
				engine.updateResponse = response.getData();
				if (callback != null) {
					callback.onSuccess(response.getCode());
					UpgradeResponse upgradeResponse = null;
					UnityUpdateResponse data = response.getData();
					if (data != null) {
						// updateApk is true when update_level is 2, or when the installed version
						// code falls inside the ranges parsed from need_update.
						boolean updateApk = data.getUpdate_level() == 2 || DiffPatcher.isVersionInRange(
								DiffPatcher.parseNeedUpdate(data.getNeed_update()), String.valueOf(PackageUtil.getVersionCode()));
						upgradeResponse = new UpgradeResponse(updateApk,
								data.getPackname(), data.getUpdatelog(), data.getVersion(), data.getUser_version(),
								data.getDownurl(), data.getFilesize(), data.getChannel());
					}
					callback.onResponse(upgradeResponse);
				}
				return;
			} else {
				//请求失败
				if (callback != null) {
					callback.onError(response.getCode(), response.getMsg());
					return;
				}
			}
		} else {
			if (callback != null) {
				callback.onError(603, "升级配置错误");
			}
		}
	}

	@Override
	public final void onFailure(int code, String errorMsg) {
		if (callback != null) {
			callback.onError(code, errorMsg);
		}
	}
}
