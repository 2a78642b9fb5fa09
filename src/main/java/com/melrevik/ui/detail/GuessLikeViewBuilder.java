/*
 * Builds one tile per recommended app for a weighted horizontal row and keeps the tiles keyed by
 * package name so their download state can be redrawn later. createView inflates and tags a tile,
 * registers its button with the download manager and binds its state. refreshViews walks the
 * current app list and rebinds the buttons of cached tiles. setApps clears the cache, so tiles
 * built before that call are no longer refreshed. The click handler, listener and classify value
 * must be set before createView, because they are copied into tags when the tile is created.
 */
package com.melrevik.ui.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView2;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.CircleImageLoader;
import com.rendador.CommentValidator;
import com.rendador.DownloadCountFormatter;
import com.rendador.ViewListener;

import java.util.HashMap;
import java.util.List;

public class GuessLikeViewBuilder {
	private List<App> apps;
	private DownloadManager2 downloadManager;
	private DataCenter dataCenter;
	private Activity activity;
	private ViewListener clickHandler;
	private View.OnClickListener clickListener;
	/**
	 * Maps package name to tile view; a later app with the same package name replaces the earlier
	 * entry.
	 */
	private HashMap<String, View> viewCache;
	private int clickClassify = -1;
	private int downloadSource = -1;

	static class GuessViewHolder {
		TextView titleText;
		IntroduceView2 downloadCount;
		ImageView icon;
		DownloadStatusView downloadButton;
		DownloadProgressView progressBar;
	}

	public GuessLikeViewBuilder(List<App> apps, int downloadSource, Activity activity) {
		this.downloadSource = downloadSource;
		viewCache = new HashMap<String, View>();
		this.apps = apps;
		// The download manager and data center are fetched only for a non-null activity, and both
		// createView and refreshViews rely on them.
		if (activity != null) {
			this.activity = activity;
			downloadManager = DownloadManager2.getInstance(AppContext.getContext());
			dataCenter = DataCenter.getInstance(AppContext.getContext());
		}
	}

	public void setApps(List<App> apps) {
		viewCache.clear();
		this.apps = apps;
	}

	/**
	 * 创建单个应用视图
	 */
	public View createView(App app, int index) {
		// A fresh view is inflated on every call; no view is recycled here.
		GuessViewHolder holder = new GuessViewHolder();
		View convertView = LayoutInflater.from(AppContext.getContext()).inflate(
				R.layout.guess_you_like_item_template_4apps_item, null);
		holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
		holder.downloadCount = (IntroduceView2) convertView.findViewById(R.id.tv_download_count);
		holder.progressBar = (DownloadProgressView) convertView.findViewById(R.id.pb_progress);
		holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
		holder.downloadButton = (DownloadStatusView) convertView.findViewById(R.id.tv_download);

		// A null app still yields a tile with the weighted layout params, but that tile gets no
		// tags, no listener and no cache entry.
		if (app != null) {
			if (!TextUtils.isEmpty(app.extraInfo)) {
				AdExposureReporter.getInstance().reportExposureForOwner(
						app.extraInfo, this);
			}
			holder.titleText.setText(app.title);
			CircleImageLoader.loadCircleImage(activity, holder.icon, app.icon, app.gifLogo);
			String downText = DownloadCountFormatter.format(app.totalDowns, app.type_id);
			holder.downloadCount.setText(downText);

			// The button carries the app, URL, classify value, result handler, source and position
			// as tags for later readers, and holds the activity only through a weak tag.
			holder.downloadButton.setTag(R.id.download_item, app);
			holder.downloadButton.setTag(R.id.download_url, app.url);
			holder.downloadButton.setTag(R.id.click_classify, clickClassify);
			holder.downloadButton.setTag(R.id.download_result_click, clickHandler);
			holder.downloadButton.setTag(R.id.download_source, downloadSource);
			holder.downloadButton.setTag(R.id.download_position, index);
			ViewUtils2.setWeakTag(holder.downloadButton, R.id.hold_activty, activity);
			downloadManager.addStatusView(holder.downloadButton);

			// The count and progress views get the same URL tag as the button.
			holder.downloadCount.setTag(R.id.download_url, app.url);
			holder.progressBar.setTag(R.id.download_url, app.url);
			bindDownloadButton(app, holder);

			convertView.setTag(R.id.click_classify, clickClassify);
			convertView.setTag(R.id.download_item, app);
			convertView.setTag(R.id.download_position, index);
			convertView.setOnClickListener(clickListener);
			convertView.setTag(holder);
			viewCache.put(app.packageName, convertView);
		}
		
		// A width of 0 with weight 1 splits the LinearLayout's width evenly among the tiles.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.weight = 1.0f;
		convertView.setLayoutParams(layoutParam);
		return convertView;
	}

	private void bindDownloadButton(App app, GuessViewHolder holder) {
		if(CommentValidator.isInvalid(app, holder)){
			return;
		}
		// A running task takes over the button, progress bar and count text. Otherwise the label
		// is chosen by app state, checking update before installed before fresh download, and the
		// progress bar is hidden so the count shows instead.
		DownloadTask task = downloadManager.getTask(app.url);
		if (task != null) {
			task.bindViewsWithIntro(holder.downloadButton, holder.progressBar, holder.downloadCount);
			task.setActivity(activity);
		} else {
			if (dataCenter.getAppState().hasUpdate(app.packageName)){
				holder.downloadButton.setText(R.string.update);
			} else if (dataCenter.getAppState().isInstalled(app.packageName)) {
				holder.downloadButton.setText(R.string.download_start);
			} else {
				holder.downloadButton.setText(R.string.appstore_download);
			}
			holder.downloadButton.setStyle(101);
			holder.downloadButton.setEnabled(true);
			holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			holder.progressBar.setVisibility(View.GONE);
			holder.downloadCount.setVisibility(View.VISIBLE);
		}
	}

	public void refreshViews() {
		// Apps with no cached tile are skipped, such as null entries or apps set through setApps
		// whose tiles were never created.
		if (apps == null || apps.isEmpty()) {
			return;
		}
		App app;
		for (int i = 0; i < apps.size(); i++) {
			app = apps.get(i);
			if (app == null) {
				continue;
			}
			View view = viewCache.get(app.packageName);
			if (view != null) {
				GuessViewHolder holder = (GuessViewHolder) view.getTag();
				if (holder != null) {
					bindDownloadButton(app, holder);
				}
			}
		}
	}
	
	public void setClickHandler(ViewListener handler) {
		this.clickHandler = handler;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
	
	public void setClickClassify(int classify) {
		clickClassify = classify;
	}
}
