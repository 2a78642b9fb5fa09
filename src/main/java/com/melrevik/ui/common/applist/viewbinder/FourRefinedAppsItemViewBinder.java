/*
 * Binds a topic card that shows four apps side by side, each with an icon, title, download count,
 * progress bar and download status button, plus a show-all link. bind walks the four slots,
 * reports exposure and statistics, and stores App, source and position tags on each slot's views.
 * It then registers each status view with the download manager and either hands the views to an
 * existing download task or sets a static status text. The nested ViewHolder reads those tags back
 * in its click listener to open the detail page for a slot, or opens the refined list page for
 * show-all.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.refinedlist.RefinedListActivity;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView2;
import com.melrevik.util.ViewUtils2;
import com.rendador.BadgeDrawable;
import com.rendador.BigDataReporter;
import com.rendador.CircleImageLoader;
import com.rendador.DownloadCountFormatter;
import com.rendador.ViewListener;

/**
 * 精品推荐
 * 四合一应用专题
 */
public class FourRefinedAppsItemViewBinder extends AppListViewBinder2<TopicItem, FourRefinedAppsItemViewBinder.ViewHolder> {

	/**
	 * This reporter is created unconditionally and reports every slot exposure in bind, unlike the
	 * inherited statReporter, which depends on the callback.
	 */
	private BigDataReporter statReporter2 = new BigDataReporter();

	@NonNull
	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View v = inflater.inflate(R.layout.list_topic_item_template_4apps, parent, false);
		// listType is read when the holder is created. Holders built before the first bind get the
		// value from setListType; holders built later get the 66 that bind writes.
		ViewHolder holder = new ViewHolder(v, homeCallback, activity, listType);
		return holder;
	}

	@Override
	protected void bind(@NonNull ViewHolder holder, final int position, @NonNull final TopicItem item) {

		if (holder == null || item == null) return;

		// Every bind overwrites the shared listType with 66, the same source code tagged on the
		// slot views below, so exposure reports use 66 regardless of setListType.
		listType = 66;

		// The loop runs over the holder's four-element arrays, so item.soft must hold at least
		// four apps or get(i) throws IndexOutOfBoundsException.
		for (int i = 0; i < holder.iconViews.length; i++) {
			final App app = item.soft.get(i);
			final int pos = i;
			final ImageView icon = holder.iconViews[i];
			if (!TextUtils.isEmpty(app.extraInfo)) {
				logger.reportExposureForOwner(app.extraInfo, this);
			}
			// Positions are one-based, so slot index 0 is reported as 1.
			statReporter2.report(app, listType, i+1);
			// These tags feed ItemClickListener. The default tag holds the App and download_source
			// holds 66. A tag keyed by the layout's own id holds the one-based slot, so index 2
			// stores 3, which is later used in the detail event name.
			holder.appLayouts[i].setTag(app);
			holder.appLayouts[i].setTag(R.id.download_source, 66);
			holder.appLayouts[i].setTag(holder.appLayouts[i].getId(), pos+1);
			CircleImageLoader.loadCircleImage(activity, icon, app.icon, app.gifLogo);
			holder.titleViews[i].setText(app.title);
			holder.downloadCountViews[i].setText(DownloadCountFormatter.format(app.totalDowns, app.type_id));
			holder.titleViews[i].requestLayout();
			holder.statusViews[i].setTag(R.id.download_item, app);
			holder.statusViews[i].setTag(R.id.download_url, app.url);
			int j = i;
			holder.statusViews[i].setTag(R.id.download_source, 66);
			// The listener below captures this key; slot index 0 gives main_jxh_download_1.
			final String statKey = "main_jxh_download_" + (j + 1);
			// The status view carries this listener under download_result_click. It counts a
			// download when the bound status equals the fixed status string, and animates the icon
			// on action inside HomeTabActivity.
			holder.statusViews[i].setTag(R.id.download_result_click, new ViewListener() {
				@Override
				public void onViewBound(View v, int position, String status) {
					if (!TextUtils.isEmpty(status)) {
						if ("\u4e0b\u8f7d".equals(status)) {
							StatisticReporter.report(statKey);
						}
					}
				}

				@Override
				public void onAction() {
					if (activity instanceof HomeTabActivity) {
						((HomeTabActivity) activity).flyIconToDownloads(icon, app.icon);
					}
				}
			});
			ViewUtils2.bindHoldActivity(holder.statusViews[i], R.id.hold_activty, activity);
			// The adapter position is set just before each register call, so all four status views
			// are registered while it holds this card's position.
			downloadManager.setPosition(position);
			downloadManager.register(holder.statusViews[i]);

			holder.progressViews[i].setTag(R.id.download_url, app.url);
			holder.downloadCountViews[i].setTag(R.id.download_url, app.url);
			// When a task exists for the URL, it takes over the status, progress and count views,
			// so they show its live state.
			DownloadTask task = downloadManager.findTask(app.url);
			if (task != null) {
				task.bindViews(holder.statusViews[i], holder.progressViews[i], holder.downloadCountViews[i]);
				task.setActivity(activity);
			} else {
				// Without a task, the text is chosen by checking for an update first, then an
				// in-progress download by package name, and otherwise uses the plain download
				// label. The following lines reset style, drawables and visibility, because a
				// recycled holder may still show an earlier task's state.
				if (dataCenter.getStatusChecker().hasUpdate(app.packageName)) {
					holder.statusViews[i].setText(R.string.update);
				} else if (dataCenter.getStatusChecker().isDownloading(app.packageName)) {
					holder.statusViews[i].setText(R.string.download_start);
				} else {
					holder.statusViews[i].setText(R.string.appstore_download);
				}
				holder.statusViews[i].setStyle(101);
				holder.statusViews[i].setEnabled(true);
				holder.statusViews[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.progressViews[i].setVisibility(View.GONE);
				holder.downloadCountViews[i].setVisibility(View.VISIBLE);
			}
		}

		// The tag here is the holder, not an App, so ItemClickListener skips its App branch and
		// takes the show-all path for this view.
		holder.showAllView.setTag(holder);
		holder.showAllView.setVisibility(View.VISIBLE);

		BadgeDrawable.attach(holder.bottomLine, null);
	}

	/**
	 * Looks up the four slot layouts and their child views once, at creation. All slot and
	 * show-all clicks go through one shared ItemClickListener. fromWhere is the list type passed
	 * in at creation.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private HomeCallback		homeCallback;
		private BigDataReporter		statReporter;
		private Activity 			activity;
		private int 				fromWhere;

		public TextView				titleView;
		public TextView				showAllView;

		public LinearLayout[]		appLayouts;
		public TextView[]			titleViews;
		public ImageView[]			iconViews;
		public IntroduceView2[]		downloadCountViews;
		public DownloadProgressView[] progressViews;
		public DownloadStatusView[] statusViews;

		View 						bottomLine;

		public ViewHolder(View view, HomeCallback callback, Activity activity, int fromWhere) {
			super(view);

			titleView = (TextView) view.findViewById(R.id.tv_topic_title);
			// The card title is fixed from resources; it is not taken from the bound TopicItem.
			titleView.setText(R.string.refined_list_title);

			showAllView = (TextView) view.findViewById(R.id.tv_show_all);

			LinearLayout app0 = (LinearLayout) view.findViewById(R.id.app_0);
			LinearLayout app1 = (LinearLayout) view.findViewById(R.id.app_1);
			LinearLayout app2 = (LinearLayout) view.findViewById(R.id.app_2);
			LinearLayout app3 = (LinearLayout) view.findViewById(R.id.app_3);
			appLayouts = new LinearLayout[4];
			appLayouts[0] = app0;
			appLayouts[1] = app1;
			appLayouts[2] = app2;
			appLayouts[3] = app3;

			titleViews = new TextView[4];
			titleViews[0] = (TextView) app0.findViewById(R.id.tv_title);
			titleViews[1] = (TextView) app1.findViewById(R.id.tv_title);
			titleViews[2] = (TextView) app2.findViewById(R.id.tv_title);
			titleViews[3] = (TextView) app3.findViewById(R.id.tv_title);

			iconViews = new ImageView[4];
			iconViews[0] = (ImageView) app0.findViewById(R.id.iv_app_icon);
			iconViews[1] = (ImageView) app1.findViewById(R.id.iv_app_icon);
			iconViews[2] = (ImageView) app2.findViewById(R.id.iv_app_icon);
			iconViews[3] = (ImageView) app3.findViewById(R.id.iv_app_icon);

			downloadCountViews = new IntroduceView2[4];
			downloadCountViews[0] = (IntroduceView2) app0.findViewById(R.id.tv_download_count);
			downloadCountViews[1] = (IntroduceView2) app1.findViewById(R.id.tv_download_count);
			downloadCountViews[2] = (IntroduceView2) app2.findViewById(R.id.tv_download_count);
			downloadCountViews[3] = (IntroduceView2) app3.findViewById(R.id.tv_download_count);

			progressViews = new DownloadProgressView[4];
			progressViews[0] = (DownloadProgressView) app0.findViewById(R.id.pb_progress);
			progressViews[1] = (DownloadProgressView) app1.findViewById(R.id.pb_progress);
			progressViews[2] = (DownloadProgressView) app2.findViewById(R.id.pb_progress);
			progressViews[3] = (DownloadProgressView) app3.findViewById(R.id.pb_progress);

			statusViews = new DownloadStatusView[4];
			statusViews[0] = (DownloadStatusView) app0.findViewById(R.id.tv_download);
			statusViews[1] = (DownloadStatusView) app1.findViewById(R.id.tv_download);
			statusViews[2] = (DownloadStatusView) app2.findViewById(R.id.tv_download);
			statusViews[3] = (DownloadStatusView) app3.findViewById(R.id.tv_download);

			bottomLine= view.findViewById(R.id.bottom_line);

			this.homeCallback = callback;
			this.activity = activity;
			this.fromWhere = fromWhere;
			// One listener instance serves all four slots and show-all. onClick tells them apart
			// by view type and tag.
			ItemClickListener clickListener = new ItemClickListener();
			for (LinearLayout appLayout : appLayouts) {
				appLayout.setOnClickListener(clickListener);
			}
			this.showAllView.setOnClickListener(clickListener);

			// The holder keeps its own reporter so that clicks are reported immediately,
			// separately from the binder's exposure reports.
			statReporter = new BigDataReporter();
		}

		/**
		 * Finds the slot by identity against appLayouts and reports with a one-based position. A
		 * view that is none of the four layouts reports nothing.
		 */
		private void reportAppClick(View v, Integer fromWhere, App app) {
			for (int i = 0; i < appLayouts.length; i++) {
				if (appLayouts[i] == v) {
					statReporter.reportImmediate(app, fromWhere, i + 1);
					break;
				}
			}
		}

		private class ItemClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Clicks are ignored when no activity was supplied at creation.
				if (activity == null) return;
				if (v instanceof LinearLayout && v.getTag() instanceof App) {
					App app = (App) v.getTag();
					Intent i = new Intent(activity, DetailActivity.class);
					i.putExtra(App.class.getSimpleName(), app);
					i.putExtra("type", homeCallback.listType);
					// download_source gives the source code. The tag keyed by the view's own id
					// gives the one-based slot set in bind.
					Object obj = v.getTag(R.id.download_source);
					Object obj2 = v.getTag(v.getId());
					Integer fromWhere = null;
					if (obj instanceof Integer) {
						fromWhere = (Integer) obj;
					}
					// The detail page opens only when the source tag is an Integer. Otherwise
					// control falls through to the show-all branch below.
					if (fromWhere != null) {
						reportAppClick(v, fromWhere, app);
						i.putExtra("from_where", fromWhere);
						activity.startActivity(i);
						// The detail statistic is sent only for source 66 and is named with the
						// slot, so slot 4 gives main_jxh_detail_4.
						if (obj2 != null && obj2 instanceof Integer && fromWhere == 66) {
							StatisticReporter.report("main_jxh_detail_" + obj2);
						}
						return;
					}
				}
				// fromWhere here is the holder field set at creation, because the local of the
				// same name is scoped to the block above. A value of -1 suppresses the refined
				// list page.
				if (fromWhere != -1) {
					StatisticReporter.report("main_jxh_more");
					Intent i = new Intent(activity, RefinedListActivity.class);
					i.putExtra("title", AppContext.getInstance().getString(R.string.refined_list_title));
					i.putExtra("from_where", fromWhere);
					activity.startActivity(i);
				}
			}
		}
	}

}
