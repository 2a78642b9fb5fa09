/*
 * Pushes native events to the page in a GameWebView by calling named bridge handlers with a JSON
 * string payload. Each public method builds its payload and goes through callJs. callJs drops the
 * call when the view is null or destroyed or the handler name is empty, and it passes no response
 * callback. notifyRewardVideoStatus looks its view up through GameViewHolder instead of taking
 * one.
 */
package com.rendador;

import android.text.TextUtils;

import com.galdetix.gamezonesdk.Logger;

import org.json.JSONObject;

public class WebJsNotifier {

	public static void sendBackHandle(com.galdetix.gamezonesdk.game.view.GameWebView webView, boolean intercept) {
		if (webView == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("code", 200);
			// type is 1 when intercept is true and 2 otherwise, e.g. {"code":200,"type":2}.
			data.put("type", intercept ? 1 : 2);
			callJs(webView, "backHandle", data.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debugMessages("GameZone.GAME", "backHandle", "encounter problem");
		}
	}

	public static void notifyRewardVideoStatus(String status) {
		if (TextUtils.isEmpty(status)) {
			return;
		}

		com.galdetix.gamezonesdk.game.view.GameWebView view = GameViewHolder.getInstance().getView();
		if (view == null) {
			return;
		}

		try {
			JSONObject data = new JSONObject();
			data.put("code", 200);
			data.put("status", status);
			callJs(view, "notifyRewardVideoStatus", data.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debugMessages("GameZone.GAME", "notifyRewardVideoStatus", "encounter problem");
		}
	}

	public static void sendInitPage(com.galdetix.gamezonesdk.game.view.GameWebView view) {
		if (view == null) {
			return;
		}

		// initPage carries no data; callJs logs it as "json empty".
		callJs(view, "initPage", null);
	}

	public static void sendDownloadProgress(com.galdetix.gamezonesdk.game.view.GameWebView view, String url, int progress) {
		if (view == null) {
			return;
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("url", url);
			object.put("progress", progress);
			callJs(view, "downloadProgress", object.toString());
		} catch (Exception e) {
			Logger.debugMessages("GameZone.GAME", "sync download progress error", url);
			e.printStackTrace();
		}
	}

	private static void callJs(com.galdetix.gamezonesdk.game.view.GameWebView view, String functionName, String data) {
		if (view == null) {
			return;
		}

		if (view.isDestroyed()) {
			return;
		}

		if (TextUtils.isEmpty(functionName)) {
			return;
		}

		// Every outgoing call is logged with its handler name and payload before being sent.
		Logger.debug("GameZone.GAME", "==>", "javacalljs", functionName, TextUtils.isEmpty(data) ? "json empty" : data);
		view.callHandler(functionName, data, null);
	}
}
