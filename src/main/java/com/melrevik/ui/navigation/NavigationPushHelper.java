/*
 * Stores an incoming push for the start page and schedules a delayed prefetch of its ad image.
 * Pushes with jumpType 7 are dropped unless the user is logged in and the account is bound.
 * Accepted pushes are reported, saved as JSON under receiveprepare and then prefetched after the
 * configured push delay.
 */
package com.melrevik.ui.navigation;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.util.AppSettings2;
import com.rendador.BackgroundExecutor;
import com.rendador.PushNavigationPresenter;
import com.rendador.XQTaskNavigator;

public class NavigationPushHelper {

	public static void handlePush(PushInfo info) {
		if (info == null) {
			return;
		}
		if (info.jumpType == 7) {
			if (!AppSettings2.isLoggedIn()) {
				return;
			}
			if (!XQTaskNavigator.isAccountBound(info.xqlmUserState)) {
				return;
			}
		}

		StatisticReporter.report("startpage_all_" + info.pushId);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
		// A GIF url, when present, replaces imgUrlNew before the push is saved.
		if (!TextUtils.isEmpty(info.imgUrlGif)) {
			info.imgUrlNew = info.imgUrlGif;
		}
		prefs.edit().putString("receiveprepare", new Gson().toJson(info)).apply();
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				PushNavigationPresenter.prefetchAdImage();
			}
		}, AppSettings2.getPushDelay());
	}
}
