/*
 * Adapts the HTTP layer's NormalJsonCallback to ResultCallback: a non-null result goes to
 * onSuccess, a null one becomes failure 603, and errors pass through unchanged.
 */
package com.rendador;

import com.jaltetor.commonlib.http.NormalJsonCallback;
import com.jaltetor.upgradecore.bean.CommonResponse;

final class JsonResponseCallback extends NormalJsonCallback {

	private ResultCallback callback;

	JsonResponseCallback(ResultCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public final void onBaseSuccess(Object o) {
		CommonResponse response = (CommonResponse) o;
		if (response != null) {
			callback.onSuccess(response);
			return;
		}

		callback.onFailure(603, "升级配置错误");
	}

	@Override
	public final void onError(int code, String errorMsg) {
		callback.onFailure(code, errorMsg);
	}
}
