/*
 * Gives a FourAppsItemViewBinder a listener for each app's download button. The listener reports a
 * statistic event when the bound status equals one fixed status string. On action it animates the
 * app icon toward downloads when hosted in HomeTabActivity.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.home.HomeTabActivity;
import com.rendador.ViewListener;

/**
 * 四合一统计页面
 */
public class FourAppsStatViewBinder extends FourAppsItemViewBinder {


	@Override
	protected ViewListener createListener(final ImageView icon, final App app) {
		return new ViewListener() {
			@Override
			public void onViewBound(View v, int position, String status) {
				if (!TextUtils.isEmpty(status)) {
					if ("\u4e0b\u8f7d".equals(status)) {
						if (!TextUtils.isEmpty(homeCallback.downloadEventPrefix)) {
							// The event name is the callback's prefix plus a one-based position,
							// so position 2 yields prefix + 3. Nothing is sent when no prefix is
							// configured.
							StatisticReporter.report(homeCallback.downloadEventPrefix + (position+1));
						}
					}
				}
			}

			@Override
			public void onAction() {
				if (activity instanceof HomeTabActivity) {
					if (app != null) {
						((HomeTabActivity) activity).flyIconToDownloads(icon, app.icon);
					}
				}
			}
		};
	}
}
