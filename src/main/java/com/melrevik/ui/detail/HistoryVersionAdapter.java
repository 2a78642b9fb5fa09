/*
 * Lists the historical versions of an app, with a download button on each row. The list is redrawn
 * whenever the data center reports install, removal, upgrade-count or download events. The
 * constructor registers the adapter as an observer and fetches the download manager. getView binds
 * the text, then either hands the button and progress bar to an existing download task or labels
 * the button from the install state. Rows are recycled through a holder kept in each view's tag.
 */
package com.melrevik.ui.detail;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ViewUtils2;
import com.rendador.CommentValidator;

import java.util.ArrayList;

/**
 * 历史版本适配器
 */
public class HistoryVersionAdapter extends BaseAdapter implements DataObserver {
	private ArrayList<App> apps; // 历史版本数据
	private DownloadManager2 downloadManager;
	private Activity activity;
	/**
	 * Holds the holder of the most recently bound row; getView reassigns it on every call.
	 */
	private HistoryViewHolder holder;
	private DataCenter dataCenter;

	private class HistoryViewHolder {
		TextView titleText; // 标题
		TextView sizeText; // 大小
		TextView versionText; // 版本号
		TextView supportText; // 支持的系统版本
		DownloadStatusView downloadButton; // 下载按钮
		DownloadProgressView progressBar; // 下载进度条
	}

	@Override
	public void onDataChanged(DataEvent dataEvent, Object object) {
		// Events are ignored once the activity is null or finishing, so no redraw is requested for
		// a closing screen.
		if(activity == null){
			return;
		}
		if(activity.isFinishing()){
			return;
		}
	 	// Pair events are matched on their first element and string events on the whole value;
	 	// every match simply requests a full redraw.
	 	if (object instanceof Pair<?, ?>) {
			Pair<String, ?> pair = (Pair<String, ?>) object;
			if (pair.first.equals("pref.app.install") ||
					pair.first.equals("pref.app.remove")) {
				notifyDataSetChanged();
			} else if (pair.first.equals("pref.upgrade.num")) {
				notifyDataSetChanged();
			}
		} else if (object instanceof String) {
			String key = (String) object;
			if ("pref.add.new.download".equals(key)) {
				notifyDataSetChanged();
			} else if ("pref.download.load.completed".equals(key)) {
				notifyDataSetChanged();
			}
		}
	}

	public HistoryVersionAdapter(Activity ac, ArrayList<App> apps) {
		this.activity = ac;
		this.apps = apps;
		dataCenter = DataCenter.getInstance(activity);
		// From here on, the adapter receives every later data event. The activity must be
		// non-null, since it is dereferenced for the application context.
		dataCenter.registerObserver(this);
		downloadManager = DownloadManager2.getInstance(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_app_detail_history_versions, parent, false);
			holder = new HistoryViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
			holder.versionText = (TextView) convertView.findViewById(R.id.tv_version);
			holder.supportText = (TextView) convertView.findViewById(R.id.tv_support_system);
			holder.downloadButton = (DownloadStatusView) convertView.findViewById(R.id.tv_download);
			holder.progressBar = (DownloadProgressView) convertView.findViewById(R.id.pb_progress);
			
			ViewUtils2.setWeakTag(holder.downloadButton, R.id.hold_activty, activity);
			downloadManager.addStatusView(holder.downloadButton);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
			// Clears the texts and restores the button style so a recycled row shows nothing from
			// its previous app before it is rebound.
			resetHolder(holder);
		}

		App app = apps.get(position);
		holder.titleText.setText(app.title);
		holder.versionText.setText("V" + NetworkUtil.formatVersion(app.version));
		holder.sizeText.setText(app.fileLength);
		// 支持的系统版本：支持***以上系统版本
		String format = activity.getString(R.string.support_android_version);
		String version = app.sysIng;
		holder.supportText.setText(String.format(format, version));

		holder.downloadButton.setTag(R.id.download_item, app);
		holder.downloadButton.setTag(R.id.appList_download_position, Integer.valueOf(position));
		holder.downloadButton.setTag(R.id.download_url, app.url);
		holder.progressBar.setTag(R.id.download_url, app.url);
		holder.downloadButton.setTag(R.id.download_result_click, new Object() {
		});

		// Without a task, the button reads 下载. It switches to 打开 only when the installed copy
		// matches both the version name and the version code. For example, an installed
		// versionName equal to app.version but with a different versionCode keeps 下载.
		DownloadTask task = downloadManager.getTask(app.url);
		if (task != null) {
			task.bindViews(holder.downloadButton, holder.progressBar);
			task.setActivity(activity);
		} else {
			holder.downloadButton.setEnabled(true);
			holder.downloadButton.setText("下载");
			if (dataCenter.getAppState().isInstalled(app.packageName)) {
				InstalledApp installedApp = DataCenter
						.getInstance(AppContext.getContext())
						.getInstalledApp(app.packageName);
				if (installedApp != null 
						&& app.version.equals(installedApp.versionName)
						&& app.versionCode == installedApp.versionCode) {
					holder.downloadButton.setText("打开");
				}
			}
			holder.progressBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void resetHolder(HistoryViewHolder holder) {
		if(CommentValidator.isInvalid(holder)){
			return;
		}
		holder.versionText.setText(null);
		holder.sizeText.setText(null);
		holder.titleText.setText(null);
		holder.supportText.setText(null);
		holder.downloadButton.setStyle(101);
	}
}
