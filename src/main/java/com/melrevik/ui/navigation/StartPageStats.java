/*
 * Maps an intent's navigation_key style to a statistic event name through a table keyed first by
 * type, then by style, and reports that name.
 */
package com.melrevik.ui.navigation;

import android.content.Intent;
import android.util.SparseArray;

import com.melrevik.library.util.statistic.StatisticReporter;

/**
 * 启动页展示的统计
 */
public class StartPageStats {

	/**
	 * Only type 0 has a table. For it, an intent with navigation_key 3 reports
	 * startpage_show_push, and one without the key reports startpage_show_main.
	 */
	private static SparseArray<SparseArray<String>> eventNames = new SparseArray<>();
	static {
		SparseArray<String> names = new SparseArray<>();
		names.put(0, "startpage_show_main");
		names.put(1, "startpage_show_update");
		names.put(5, "startpage_show_notification");
		names.put(2, "startpage_show_notification_interval_clean");
		names.put(3, "startpage_show_push");
		names.put(4, "startpage_show_ball");
		eventNames.put(0, names);
	}

	private static void logEvent(int type, int style) {
		SparseArray<String> names = eventNames.get(type);
		StatisticReporter.report(names.get(style));
	}

	/**
	 * 启动页展示的统计
	 */
	public static void logIntentEvent(int type, Intent intent) {
		if (intent != null) {
			int style = intent.getIntExtra("navigation_key", 0);
			logEvent(type, style);
		}
	}
}
