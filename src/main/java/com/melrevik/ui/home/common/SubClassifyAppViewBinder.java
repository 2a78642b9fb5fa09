/*
 * Fills RecyclerView rows for App items: it inflates a row layout, shows the icon, title, labels,
 * size, download count and intro text, and ties the row's download widgets to the inherited
 * download manager. The bind step puts the item, its position and its url into view tags. A live
 * DownloadTask for that url then takes over the progress widgets. With no task, the button text
 * comes from the app's installed or update state. The nested ViewHolder finds its views once. On
 * click it reports statistics and opens DetailActivity, reading the App back from the row tag that
 * the bind step set.
 */
package com.melrevik.ui.home.common;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder2;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.widget.Space;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.LeftTimeView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ClickDispatcher;
import com.melrevik.util.ViewUtils2;
import com.rendador.AnimationUtil;
import com.rendador.BigDataReporter;
import com.rendador.CircleImageLoader;
import com.rendador.DownloadCountFormatter;
import com.rendador.ViewListener;

/**
 * T is the App subtype shown in each row, and AVH is the holder type that subclasses may widen.
 */
public class SubClassifyAppViewBinder<T extends App, AVH extends SubClassifyAppViewBinder.ViewHolder> extends AppListViewBinder2<T, AVH> {

	@Override
	@NonNull
	protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		// Inflation is delegated so that a subclass can override inflateViewHolder to supply
		// another layout or holder subtype.
		return inflateViewHolder(inflater, parent);
	}

	@NonNull
	protected SubClassifyAppViewBinder.ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		// Passing false for attachToRoot leaves it to the RecyclerView to add the row to the
		// parent.
		View view = inflater.inflate(R.layout.sub_classify_app_item, parent, false);
		// The holder keeps the callback for click statistics, and it keeps listType as its
		// fromWhere.
		return new SubClassifyAppViewBinder.ViewHolder(view, homeCallback, listType);
	}

	@Override
	protected void bindViewHolder(final @NonNull AVH holder, final int position, final @NonNull T item) {
		if (item == null || holder == null) {
			return;
		}

		// An exposure is logged only for items that carry extraInfo; the stat reporter below is
		// called for every bound item.
		if (!TextUtils.isEmpty(item.extraInfo)) {
			logger.reportExposureForOwner(item.extraInfo, this);
		}
		if (statReporter != null) {
			// Positions are reported one-based, so the first row (position 0) is reported as 1.
			statReporter.reportExposure(item, listType, position + 1);
		}

		// 页面标记
		holder.fromWhere = listType;

		CircleImageLoader.loadCircleImage(activity, holder.iconView, item.icon, item.gifLogo);

		setLabelImage(item.recomIco, holder.recommendIconView);
		holder.titleView.setText(item.title);

		// The label is hidden when it is empty, so a recycled row does not keep a previous item's
		// label.
		if (!TextUtils.isEmpty(item.sLabel)) {
			holder.labelView.setText(item.sLabel);
			holder.labelView.setVisibility(View.VISIBLE);
		} else {
			holder.labelView.setVisibility(View.GONE);
		}

		if (item.giftTotal > 0) {
			holder.giftLabelView.setVisibility(View.VISIBLE);
		} else {
			holder.giftLabelView.setVisibility(View.GONE);
		}


		// A new layout pass is requested after the label views may have changed visibility.
		holder.titleView.requestLayout();


		holder.sizeView.setText(item.fileLength);
		holder.downloadCountView.setText(DownloadCountFormatter.format(item.totalDowns, item.type_id));

		// The score is clamped on the item itself: "12" becomes "10.0" and "9.5" is unchanged. A
		// null or non-numeric mark throws inside parseDouble, the exception is logged, and the
		// mark is left as it was.
		try {
			double score = Double.parseDouble(item.mark);
			if (score > 10.0) {
				item.mark = "10.0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Intro text priority: an activity title with actType 1 wins, then the one-line
		// description, and otherwise the view is hidden.
		if (!TextUtils.isEmpty(item.actTitle) && item.actType == 1) {
			holder.introduceView.setText(item.actTitle);
			holder.introduceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_red));
			holder.introduceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.event_icon), null, null, null);
			holder.introduceView.setCompoundDrawablePadding(AppSettings2.dipToPx(AppContext.getContext(), 5.0F));
			holder.introduceView.setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(item.oneword)) {
			holder.introduceView.setVisibility(View.GONE);
		} else {
			holder.introduceView.setText(item.oneword);
			// A seoKeyColor of 0 gives gray text, and any other value gives red.
			if (item.seoKeyColor == 0) {
				holder.introduceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.gray40));
			} else {
				holder.introduceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_red));
			}
			// The event icon and its padding are cleared because a recycled row may still carry
			// them from the activity-title branch.
			holder.introduceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.introduceView.setCompoundDrawablePadding(AppSettings2.dipToPx(AppContext.getContext(), 0.0F));
			holder.introduceView.setVisibility(View.VISIBLE);
		}

		final String packageName = item.packageName;
		holder.position = position;
		// Both fields hold the adapter position. The click handler uses bindPosition for event
		// suffixes and position for the intent extra.
		holder.bindPosition = position;
		holder.versionCode = item.versionCode;
		holder.packageName = packageName;

		// 下载
		// 设置下载按钮信息
		holder.downloadStatusView.setTag(R.id.download_item, item);
		holder.downloadStatusView.setTag(R.id.download_position, position);
		// Each download widget gets the same url tag as the status button, and these are the views
		// handed to task.bindViews below.
		holder.downloadStatusView.setTag(R.id.download_url, item.url);
		holder.progressView.setTag(R.id.download_url, item.url);
		holder.leftTimeView.setTag(R.id.download_url, item.url);
		holder.downloadCountLayout.setTag(R.id.download_url, item.url);
		holder.downloadSpeedLayout.setTag(R.id.download_url, item.url);
		holder.downloadSizeView.setTag(R.id.download_url, item.url);
		holder.speedView.setTag(R.id.download_url, item.url);
		holder.downloadStatusView.setTag(R.id.download_source, listType);
		// The button's text callback reports download events only when the text is exactly 下载,
		// with suffix index + 1. The action callback animates the icon only when the host is a
		// HomeTabActivity.
		holder.downloadStatusView.setTag(R.id.download_result_click, new ViewListener() {
			@Override
			public void onViewBound(View v, int index, String text) {
				if (!TextUtils.isEmpty(text) && "下载".equals(text)) {
					if (homeCallback != null && !TextUtils.isEmpty(homeCallback.downloadEventPrefix)) {
						StatisticReporter.report(homeCallback.downloadEventPrefix + (index + 1));
					}
					if (homeCallback != null && !TextUtils.isEmpty(homeCallback.extraDownloadEventPrefix)) {
						StatisticReporter.report(homeCallback.extraDownloadEventPrefix + (index + 1));
					}
				}
			}

			@Override
			public void onAction() {
				if (activity instanceof HomeTabActivity) {
					HomeTabActivity activity1 = (HomeTabActivity) (SubClassifyAppViewBinder.this.activity);
					activity1.flyIconToDownloads(holder.iconView, item.icon);
				}
			}
		});

		ViewUtils2.setTag(holder.downloadStatusView, R.id.hold_activty, activity);
		if (homeCallback != null) {
			holder.downloadStatusView.setTag(R.id.soft_game_type, homeCallback.listType);
		}
		// The status view is registered only after all of its tags are set, so the manager sees
		// the item, position, url and source.
		downloadManager.register(holder.downloadStatusView);


		if (homeCallback != null) {
			// The manager's position is updated only when a callback exists, and it holds the last
			// bound position.
			downloadManager.setPosition(position);
		}


		// 应用条目
		holder.itemView.setTag(item);
		holder.itemView.setTag(R.id.download_position, position);
		holder.itemView.setTag(R.id.download_item, item);
		// 更新下载信息
		DownloadTask task = downloadManager.getTask(item.url);
		// With a task, the widgets are bound to it and show its live state. Without one, the
		// button is reset to an idle state based on install status.
		if (task != null) {
			task.bindViews(holder.progressView, holder.downloadStatusView, holder.downloadCountLayout,
					  holder.downloadSpeedLayout, holder.downloadSizeView,
					  holder.speedView, holder.leftTimeView);
			task.setActivity(activity);

		} else {
			// Update is checked before installed, so an installed app that has an update shows the
			// update text.
			if (dataCenter.getAppStatus().hasUpdate(item.packageName)) {
				holder.downloadStatusView.setText(R.string.update);

				InstalledApp app = dataCenter.getInstalledApp(item.packageName);
				// The signature warning appears only when the item has a certMd5, the app is
				// installed, and none of its recorded signatures contain that value.
				if (TextUtils.isEmpty(item.certMd5) || app == null || app.signatures.contains(item.certMd5)) {
					holder.signatureView.setVisibility(View.GONE);
				} else {
					holder.signatureView.setVisibility(View.VISIBLE);
				}
			} else if (dataCenter.getAppStatus().isInstalled(item.packageName)) {
				holder.downloadStatusView.setText(R.string.download_start);
				holder.signatureView.setVisibility(View.GONE);
			} else {
				holder.downloadStatusView.setText(R.string.appstore_download);
				holder.signatureView.setVisibility(View.GONE);
			}

			// The button and progress widgets are reset so that a recycled row that showed a
			// running download now shows the idle size and count layout.
			holder.downloadStatusView.setStyle(101);
			holder.downloadStatusView.setEnabled(true);
			holder.downloadStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.progressView.setVisibility(View.GONE);
			holder.downloadCountLayout.setVisibility(View.VISIBLE);
			holder.downloadSpeedLayout.setVisibility(View.GONE);
		}


	}


	/**
	 * Label types 1, 2, 4, 5 and 6 each map to their own drawable. Any other value, such as 0 or
	 * 3, hides the view.
	 */
	private void setLabelImage(int labelType, ImageView recommendIconView) {
		if (AnimationUtil.isNull(recommendIconView)) {
			return;
		}
		switch (labelType) {
			case 1:
				recommendIconView.setImageResource(R.drawable.list_label_xp);
				recommendIconView.setVisibility(View.VISIBLE);
				break;
			case 4:
				recommendIconView.setImageResource(R.drawable.list_label_jp);
				recommendIconView.setVisibility(View.VISIBLE);
				break;
			case 2:
				recommendIconView.setImageResource(R.drawable.list_label_sf);
				recommendIconView.setVisibility(View.VISIBLE);
				break;
			case 5:
				recommendIconView.setImageResource(R.drawable.list_label_rm);
				recommendIconView.setVisibility(View.VISIBLE);
				break;
			case 6:
				recommendIconView.setImageResource(R.drawable.list_label_rs);
				recommendIconView.setVisibility(View.VISIBLE);
				break;
			default:
				recommendIconView.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Holds the row's views, which are looked up once, plus the binding data that the click
	 * handler reads.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public Space leftSpace;
		public TextView rankView;
		public TextView rankChangeView;
		public ImageView iconView;
		public ImageView recommendIconView;
		public TextView titleView;
		public TextView labelView;
		public TextView giftLabelView;
		public TextView signatureView;
		public DownloadCountLayout downloadCountLayout;
		public TextView sizeView;
		public TextView downloadCountView;
		public DownloadSpeedLayout downloadSpeedLayout;
		public SizeView downloadSizeView;
		public SpeedView speedView;
		public TextView introduceView;
		public DownloadProgressView progressView;
		public DownloadStatusView downloadStatusView;
		public LeftTimeView leftTimeView;
		public int position;
		public int versionCode;
		public String packageName;
		public int bindPosition; // 点击条目时回传实际位置
		public int fromWhere;
		/**
		 * The field named item holds the HomeCallback, not the App; it may be null, and every use
		 * checks that.
		 */
		public HomeCallback item;
		/**
		 * The tracker exists only when the callback was enabled at construction, so click tracking
		 * is fixed for the holder's lifetime.
		 */
		private BigDataReporter statisticTracker;

		public ViewHolder(final View itemView, HomeCallback linstener, int fromWhere) {
			super(itemView);
			this.item = linstener;
			this.fromWhere = fromWhere;
			leftSpace = (Space) itemView.findViewById(R.id.left_space);
			rankView = (TextView) itemView.findViewById(R.id.tv_app_rank);
			rankChangeView = (TextView) itemView.findViewById(R.id.tv_rank_change);
			iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
			recommendIconView = (ImageView) itemView.findViewById(R.id.tv_recommend_icon);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			labelView = (TextView) itemView.findViewById(R.id.tv_label);
			giftLabelView = (TextView) itemView.findViewById(R.id.tv_gift_label);
			signatureView = (TextView) itemView.findViewById(R.id.tv_signature);
			downloadCountLayout = (DownloadCountLayout) itemView.findViewById(R.id.rl_size_download_count);
			sizeView = (TextView) itemView.findViewById(R.id.tv_size);
			downloadCountView = (TextView) itemView.findViewById(R.id.tv_download_count);
			downloadSpeedLayout = (DownloadSpeedLayout) itemView.findViewById(R.id.ll_download_size_speed);
			downloadSizeView = (SizeView) itemView.findViewById(R.id.tv_download_size);
			speedView = (SpeedView) itemView.findViewById(R.id.tv_speed);
			introduceView = (TextView) itemView.findViewById(R.id.tv_introduce);
			progressView = (DownloadProgressView) itemView.findViewById(R.id.pb_progress);
			downloadStatusView = (DownloadStatusView) itemView.findViewById(R.id.tv_download);
			leftTimeView = (LeftTimeView) itemView.findViewById(R.id.tv_left_time);
			if (item != null && item.enabled) {
				statisticTracker = new BigDataReporter();
			}
			// The listener is set once per holder and reads bindPosition, position and the item
			// tag at click time, so it always uses the latest bind.
			itemView.setOnClickListener(new ClickDispatcher(new ClickDispatcher.Callback2() {
				@Override
				public void onClick(View view) {
					if (item != null && !TextUtils.isEmpty(item.clickEventPrefix)) {
						// Event names are the prefix plus the one-based position, for example
						// prefix + "3" for the third row.
						StatisticReporter.report(item.clickEventPrefix + (bindPosition + 1));
					}
					if (item != null && !TextUtils.isEmpty(item.extraClickEventPrefix)) {
						StatisticReporter.report(item.extraClickEventPrefix + (bindPosition + 1));
					}

					Intent intent = new Intent(AppContext.getContext(), DetailActivity.class);
					if (item != null) {
						intent.putExtra("type", item.listType);
					}
					// Unlike the event suffixes, this extra is the raw zero-based position.
					intent.putExtra("position", position);

					if (item != null && !TextUtils.isEmpty(item.clickToEvent)) {
						intent.putExtra("clicktoevent", item.clickToEvent + (bindPosition + 1));
					}
					if (item != null && !TextUtils.isEmpty(item.midClickToDetailEvent)) {
						intent.putExtra("mid_clicktodetail_event",
								item.midClickToDetailEvent + (bindPosition + 1));
					}
					// The App is read from the tag set during binding; if the tag is not an App,
					// no App extra or click report is added.
					Object object = itemView.getTag();
					if (object instanceof App) {
						intent.putExtra(App.class.getSimpleName(), (App)object);
						if (statisticTracker != null) {
							App app = (App)object;
							statisticTracker.reportClick(app, fromWhere, position + 1);
						}
					}
					intent.putExtra("from_where", fromWhere);
					// NEW_TASK lets the activity start from a context that may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(intent);
				}
			}));
		}
	}
}
