/*
 * Builds the ongoing-downloads notification and hands it to a DownloadCallback view. execute
 * returns early without a view. Otherwise buildNotification fills the DownloadNotification model
 * from the download manager's current tasks and NotificationHelper's resources, copies it into the
 * NotificationInfo, and the view shows that. The model and NotificationInfo are created once in
 * the constructor and reused by every execute, so each run overwrites the values set by the
 * previous one.
 */
package com.rendador;

import android.text.Html;
import android.util.Pair;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.model.DownloadNotification;
import com.melrevik.os.download.model.DownloadNotificationFactory;
import com.melrevik.os.download.view.DownloadCallback;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.notificationmanage.NotificationHelper;

public class DownloadNotifier implements Executable {

    private DownloadCallback view;
    private DownloadNotification notificationModel;
    private NotificationInfo builder;
    private DownloadManager2 downloadManager;

    DownloadNotifier(DownloadCallback view) {
        this.view = view;
        this.notificationModel = DownloadNotificationFactory.create();
        this.builder = new NotificationInfo();
        this.downloadManager = DownloadManager2.getInstance(AppContext.getContext());
    }

    @Override
    public void execute() {
        // Without a view nothing is built, so the model keeps its previous values.
        if (view == null)
            return;

        buildNotification();
        view.showNotification(builder);
    }

    private void buildNotification() {
        Pair<String, Integer> pair = new Pair<>(AppContext.getContext().getPackageName(), R.layout.download_notification_template);
        notificationModel.setRemoteViewInfo(pair);

        int count = downloadManager.getDownloadingTasks().size();
        NotificationHelper helper = NotificationHelper.getInstance(AppContext.getContext());
        String content = helper.getSummaryText(downloadManager.getDownloadingTasks());
        CharSequence title;
        // With one task, the title is "downloading" plus the summary and the content becomes a
        // "tap to view" prompt. With zero or several tasks, for example 3, the title is
        // download_ongoing_title formatted with 3, and the content stays the summary text.
        if (count == 1) {
            title = "正在下载" + content;
            content = "点击查看";
        } else {
            title = Html.fromHtml(AppContext.getContext().getString(R.string
                    .download_ongoing_title, count));
        }

        int titleRes = helper.getTitleRes();
        int bodyRes = helper.getContentRes();
        // A zero resource means the helper supplies none, so that entry is left unset; bodyRes is
        // applied to both the content and time views.
        if (titleRes != 0) {
            notificationModel.putIntValue(R.id.notification_title, titleRes);
        }

        if (bodyRes != 0) {
            notificationModel.putIntValue(R.id.notification_content, bodyRes);
            notificationModel.putIntValue(R.id.notification_time, bodyRes);
        }

        notificationModel.putText(R.id.notification_title, title);
        notificationModel.putText(R.id.notification_content, content);
        notificationModel.putText(R.id.notification_time, DateUtil2.format(System.currentTimeMillis(), "HH:mm"));
        notificationModel.setVisibility(16384);
        // The click intent reads the visibility just set, so these two lines must stay in this
        // order.
        notificationModel.setClickIntent(helper.createIntent(notificationModel.getVisibility(), "notifcation_downloading_click"));

        if (!helper.isRootVisible()) {
            notificationModel.setRootViewInfo(new Pair<Integer, Integer>(R.id.notification_root, -1));
        }

        // Copied last so the NotificationInfo passed to the view carries every value set above.
        builder.copyFrom(notificationModel);
    }
}
