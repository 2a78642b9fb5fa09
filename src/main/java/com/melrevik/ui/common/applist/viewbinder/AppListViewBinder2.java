/*
 * Abstract base for list item binders that holds collaborators shared by subclasses. The exposure
 * logger, download manager and data center are taken from singletons when the binder is
 * constructed. The callback, list type and activity are injected through setters that return this,
 * so they can be chained while the binder is configured.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.BigDataReporter;

/**
 * 应用列表基类
 */
public abstract  class AppListViewBinder2<T, AVH extends RecyclerView.ViewHolder> extends ItemBinder<T, RecyclerView.ViewHolder, AVH> {

	protected HomeCallback		homeCallback;
	protected BigDataReporter	statReporter;
	protected Activity			activity;
	protected AdExposureReporter 	logger = AdExposureReporter.getInstance();
	protected DownloadManager2  downloadManager = DownloadManager2.getInstance(AppContext.getInstance());
	protected int listType; //列表类型
	protected DataCenter dataCenter = DataCenter.getInstance(AppContext.getInstance());


	public AppListViewBinder2 setHomeCallback(HomeCallback homeCallback) {
		this.homeCallback = homeCallback;
		// statReporter is created only for a non-null, enabled callback, so subclasses must allow
		// for it being null. A later call with null leaves an earlier reporter in place.
		if (homeCallback != null && homeCallback.enabled) {
			statReporter = new BigDataReporter();
		}
		return this;
	}

	public AppListViewBinder2 setListType(int listType) {
		this.listType = listType;
		return this;
	}

	public AppListViewBinder2 setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}
}
