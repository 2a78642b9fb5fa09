/*
 * Shown when a download is flagged as hijacked: it reads the replacement url, download id and file
 * path from the launching intent, then loads the matching download record and offers cancel or
 * retry. Retry deletes the old file, record and live task, then queues a fresh download built from
 * the record with the new url. The record's hijack count picks first-time or repeat wording,
 * whether the reasons link shows, and which statistics event names are sent.
 */
package com.melrevik.os.download.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.os.download.dao.DownloadRecord;
import com.melrevik.os.download.dao.DownloadsDao;
import com.melrevik.ui.base.activity.BaseActivity;
import com.rendador.DownloadCountFormatter;

import java.io.File;

public class AntiHijackDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replacement url from the intent. The re-download receives it as the App's adUrl, while the
     * record's own url is kept as url.
     */
    private String newUrl;
    private int downloadId;
    private DownloadRecord downloadRecord;
    private DownloadManager2 taskManager;
    private DownloadDaoManager recordManager;
    /**
     * Copied from the record in initDialog. Values above 1 choose the repeat variants:
     * antihijacking1_ events, the second tip text and the reasons link.
     */
    private int hijackCount;
    /**
     * Path of the downloaded file to delete on retry. When it is null or empty, no file is
     * touched.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_anti_hijack_dialog);
        initDialog();
    }

    private void initDialog() {
        Intent intent = super.getIntent();
        if (intent == null) {
            super.finish();
            return;
        }

        newUrl = intent.getStringExtra("new_url");
        // The id arrives as a long and is narrowed to int. The -1 default stays -1 and marks a
        // missing extra.
        downloadId = Long.valueOf(intent.getLongExtra("download_id", -1)).intValue();
        fileName = intent.getStringExtra("file_name");

        // Click listeners are only attached after these checks pass. That is why onClick never
        // runs without downloadRecord, taskManager and recordManager set.
        if (TextUtils.isEmpty(newUrl) || downloadId == -1
                || !checkDownloadRecord(downloadId)) {
            super.finish();
            return;
        }
        hijackCount = downloadRecord.getHijackTime();
        if (hijackCount > 1) {
            StatisticReporter.onEvent("antihijacking1_show");
        } else {
            StatisticReporter.onEvent("antihijacking_show");
        }

        taskManager = DownloadManager2.getInstance(AppContext.getContext());
        recordManager = DownloadDaoManager.getInstance();

        TextView tvTitle = (TextView) super.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.app_name_wang);

        Button rightButton = (Button) super.findViewById(R.id.btn_dialog_double_right);
        rightButton.setText(R.string.retry_download);
        rightButton.setOnClickListener(this);

        View leftButton = super.findViewById(R.id.btn_dialog_double_left);
        leftButton.setOnClickListener(this);

        TextView tvReasons = (TextView) super.findViewById(R.id.reasons);
        TextView tvTips = (TextView) super.findViewById(R.id.tips);

        // On a repeat hijack the second tip shows, with an HTML-formatted reasons link that is
        // clickable. The first time, only the first tip shows and the link is removed from the
        // layout.
        if (hijackCount > 1) {
            tvTips.setText(R.string.download_exception_tips2);
            tvReasons.setText(Html.fromHtml(super.getString(R.string.checkout_reasons)));
            tvReasons.setOnClickListener(this);
            tvReasons.setVisibility(View.VISIBLE);
        } else {
            tvTips.setText(R.string.download_exception_tips1);
            tvReasons.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the loaded record in the downloadRecord field as a side effect and reports whether
     * one was found. If the DAO is unavailable, the field stays null and the check fails.
     */
    private boolean checkDownloadRecord(int downloadId) {
        DownloadsDao downloadsDao = DownloadDaoManager.getInstance().getDownloadsDao();
        if (downloadsDao != null) {
            downloadRecord = downloadsDao.load((long) downloadId);
        }
        return downloadRecord != null;
    }

    /**
     * Rebuilds an App from the stored record so it can be queued again. The sid is stored as text
     * and parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    private App buildAppFromRecord() {
        if (downloadRecord == null) {
            return null;
        }

        App app = new App();
        app.sid = Integer.parseInt(downloadRecord.getSid());
        app.title = downloadRecord.getTitle();
        app.packageName = downloadRecord.getPackageName();
        app.version = downloadRecord.getVersion();
        app.url = downloadRecord.getUrl();
        app.adUrl = newUrl;
        app.icon = downloadRecord.getIcon();
        app.versionCode = downloadRecord.getVersionCode();
        app.mPlatform = downloadRecord.getPlatform();
        app.certMd5 = downloadRecord.getCertMd5();
        app.sourceFrom = downloadRecord.getSourceFrom();
        app.fileLength = DownloadCountFormatter.format(downloadRecord.getFileSize().intValue());
        app.minSDK = downloadRecord.getMinSdk();
        app.hijackTime = downloadRecord.getHijackTime();
        return app;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_double_left:
                if (hijackCount > 1) {
                    StatisticReporter.onEvent("antihijacking1_cancel");
                } else {
                    StatisticReporter.onEvent("antihijacking_cancel");
                }
                super.finish();
                break;

            // The old file, record and task are cleared before the new download is queued, and the
            // dialog closes after both steps.
            case R.id.btn_dialog_double_right:
                if (hijackCount > 1) {
                    StatisticReporter.onEvent("antihijacking1_redownload");
                } else {
                    StatisticReporter.onEvent("antihijacking_redownload");
                }
                deleteOldFile();
                redownload();
                super.finish();
                break;

            case R.id.reasons:
                StatisticReporter.onEvent("antihijacking1_reason");
                openHijackReasons();
                break;
        }
    }

    /**
     * Queues a one-element batch. Does nothing if no record was loaded.
     */
    private void redownload() {
        App app = buildAppFromRecord();
        if (app != null) {
            taskManager.download(new App[]{app});
        }
    }

    /**
     * Removes the hijacked download: the file on disk (errors are only printed), the stored record
     * by id, and any live task found by the record's original url. Message 15 is sent to the
     * DataCenter handler only when a task was actually removed.
     */
    private void deleteOldFile() {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        recordManager.removeDownload(Long.valueOf(downloadId));

        if (downloadRecord != null) {
            DownloadTask task = taskManager.getTask(downloadRecord.getUrl());
            if (task != null) {
                taskManager.removeTask(task);
                DataCenter dataCenter = DataCenter.getInstance(AntiHijackDialogActivity.this);
                dataCenter.getHandler().obtainMessage(15).sendToTarget();
            }
        }
    }

    private void openHijackReasons() {
        Intent intent = new Intent(this, HijackReasonsActivity.class);
        super.startActivity(intent);
    }

}
