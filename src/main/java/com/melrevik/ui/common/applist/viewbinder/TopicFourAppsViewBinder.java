/*
 * Gives a FourAppsItemViewBinder a per-app listener for a topic app list. It counts a download
 * event when the bound status equals a fixed string, and animates the icon toward downloads inside
 * HomeTabActivity.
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
 * 普通专辑统计页面
 */
public class TopicFourAppsViewBinder extends FourAppsItemViewBinder {


	@Override
	protected ViewListener createListener(final ImageView icon, final App app) {
		return new ViewListener() {
			@Override
			public void onViewBound(View v, int position, String status) {
				if (v!=null && !TextUtils.isEmpty(status)) {
						if ("\u4e0b\u8f7d".equals(status)) {
							// The position is read from the tag keyed by the view's own id, so a
							// value of 2 reports zhuanti_applist_download_2. A missing or
							// non-Integer tag reports nothing.
							Object posIndicator = v.getTag(v.getId());
							if (posIndicator != null && posIndicator instanceof Integer) {
								StatisticReporter.report("zhuanti_applist_download_" + posIndicator);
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
