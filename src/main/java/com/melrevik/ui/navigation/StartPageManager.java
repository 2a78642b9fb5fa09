/*
 * Decides when to launch the start page again after the screen was turned off or the app went to
 * the background. The mark methods record timestamps in static fields. The matching check compares
 * the elapsed time with a configured delay and the time since the last show with a configured
 * interval. When both pass, it launches NavigationActivity, records the show time and reports it.
 * launchStartPage sets the suppressed flag, which blocks both checks until setSuppressed(false) is
 * called.
 */
package com.melrevik.ui.navigation;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.hotpatch.activity.KillSelfActivity;
import com.melrevik.ui.dumpclean.ClearUnInstallDialog;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.installrecommend.InstallReadyActivity;
import com.melrevik.ui.installrecommend.InstallRecommendActivity;
import com.melrevik.ui.mygame.MyGameActivity;
import com.melrevik.ui.notifyclean.NotificationGuideActivity;
import com.melrevik.ui.push.HomePicActivity;
import com.melrevik.ui.recall.view.UserRecallActivity;
import com.melrevik.ui.shortcut.ShortcutActivity;
import com.melrevik.ui.xingqiu.view.XQTaskActivity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.notificationmanage.residentnotification.view.AccelerateActivity;
import com.union.ui.UnionAuthorizationActivity;

/**
 * 提供热启动、解锁屏幕展示启动页的功能
 *
 **/
public class StartPageManager {

	/**
	 * Zero means no pending mark. Each check that gets past its early returns resets its own
	 * timestamp, so one mark allows at most one launch.
	 */
	private static long screenOffTime;
	private static long backgroundTime;
	private static boolean suppressed;

	/**
	 * 用于解锁屏幕展示启动页
	 */
	public static void markScreenOff() {
		screenOffTime = System.currentTimeMillis();
	}

	/**
	 * 用于热启动
	 */
	public static void markBackground() {
		backgroundTime = System.currentTimeMillis();
	}

	public static void setSuppressed(boolean sups) {
		suppressed = sups;
	}

	/**
	 * 检查解锁屏幕展示启动页的时机
	 */
	public static void checkUnlock() {
		if (HomeTabLauncher.isMajiaEnabled()) {
			return;
		}
		long elapsed = 0;
		long slience = AppSettings2.getUnlockDelay();
		long interval = AppSettings2.getUnlockInterval();
		// A zero or negative delay or interval setting turns off unlock launches. Example: slience
		// 30000 ms, screen off at 100000 and a check at 140000 give elapsed 40000, which passes if
		// at least interval ms have gone by since the last unlock show.
		if (!suppressed && screenOffTime > 0 && slience > 0 && interval > 0) {
			long now = System.currentTimeMillis();
			long lastTime = AppSettings2.getLastUnlockShowTime();
			elapsed = now - screenOffTime;
			if (elapsed >= slience && now - lastTime >= interval) {
				launchStartPage();
				AppSettings2.setLastUnlockShowTime(now);
				StatisticReporter.report("startpage_show_unlockscreen");
			}
		}
		screenOffTime = 0;
	}

	/**
	 * 检查热启动展示启动页的时机
	 *
	 * @param activity 触发检查的 Activity
	 */
	public static void checkWarmStart(Activity activity) {
		if (activity == null || HomeTabLauncher.isMajiaEnabled()) {
			return;
		}
		if (AppContext.getInstance().isExiting()) {
			return;
		}
		//HomeTabActivity 带有标记时只清除标记, 不展示启动页
		if (activity instanceof HomeTabActivity) {
			// A positive notificationType is used up here, so the next warm start from this
			// activity is checked normally.
			if (((HomeTabActivity) activity).notificationType > 0) {
				((HomeTabActivity) activity).notificationType = 0;
				return;
			}
		//这些页面不展示启动页
		} else if (activity instanceof NavigationActivity || 
				activity instanceof AccelerateActivity ||
				activity instanceof MyGameActivity || 
				activity instanceof ShortcutActivity || 
				activity instanceof HomePicActivity || 
				activity instanceof KillSelfActivity ||
				activity instanceof ClearUnInstallDialog ||
				activity instanceof UserRecallActivity ||
				activity instanceof NotificationGuideActivity ||
				activity instanceof UnionAuthorizationActivity ||
				activity instanceof XQTaskActivity ||
				activity instanceof InstallRecommendActivity ||
				activity instanceof InstallReadyActivity ||
				(activity instanceof StartPageGuard && ((StartPageGuard)activity).isStartPageBlocked())) {
			return;
		}
		long elapsed = 0;
		long slience = AppSettings2.getWarmDelay();
		long interval = AppSettings2.getWarmInterval();
		// Same rule as checkUnlock, using the warm-start settings and its own last-show time.
		if (!suppressed && backgroundTime > 0 && slience > 0 && interval > 0) {
			long now = System.currentTimeMillis();
			long lastTime = AppSettings2.getLastWarmShowTime();
			elapsed = now - backgroundTime;
			if (elapsed >= slience && now - lastTime >= interval) {
				launchStartPage();
				AppSettings2.setLastWarmShowTime(now);
				StatisticReporter.report("startpage_show_warmstart");
			}
		}
		backgroundTime = 0;
	}

	/**
	 * 启动启动页Activity
	 */
	public static void launchStartPage() {
		Intent intent = new Intent(AppContext.getContext(), NavigationActivity.class);
		// NEW_TASK is required because the intent is started from the application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("navigation_key", 7);
		AppContext.getContext().startActivity(intent);
		setSuppressed(true);
	}
}
