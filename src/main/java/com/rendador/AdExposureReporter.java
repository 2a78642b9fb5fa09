/*
 * Batches ad exposure reports. Each prepare call tags its JSON with the report type and appends it
 * to a static queue. If no batch is pending, the call also schedules one queued copy of itself on
 * the same handler after sendDelayMs. That copy skips prepare, and its send drains every queued
 * entry into one extraInfo parameter, clears the sending flag and posts to the fixed exposure URL.
 */
package com.rendador;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdExposureReporter extends ReportTask {
    private static List<String> pendingReports = new ArrayList<>();

    public String reportJson;

    public boolean fromQueue = false;

    /**
     * Copied from defaultReportType when the object is built, so changing the default only affects
     * instances created afterwards.
     */
    public int reportType = defaultReportType;

    // 相关配置
    public static boolean sending = false;

    public static int sendDelayMs = 1000;

    public static int defaultReportType;

    public static int defaultReportFlag = 1;

    @Override
    public void prepare(Handler handler) {

        try {

            // The delayed batch copy carries this flag, so it does not append its own JSON to the
            // queue a second time.
            if (fromQueue)
                return;

            if (TextUtils.isEmpty(reportJson) || handler == null)
                return;

            // A reportJson that fails to parse throws here, the exception is swallowed, and
            // nothing is queued or scheduled.
            JSONObject json = new JSONObject(reportJson);
            json.put("reportType2345", reportType);
            pendingReports.add(json.toString());

            if (!sending) {
                sending = true;

                AdExposureReporter request = new AdExposureReporter();
                request.url = "http://stats.example/index.php?c=apiLog&d=reportAdExposure";
                request.reportJson = this.reportJson;
                request.reportType = this.reportType;
                request.fromQueue = true;

                Message msg = handler.obtainMessage();
                msg.obj = request;
                handler.sendMessageDelayed(msg, sendDelayMs);
            }

        } catch (Exception ignored) {
        }

    }

    @Override
    public void send(@NonNull ReportSender sender) {
        if (fromQueue && sender != null) {
            Map<String, String> params = getParams();
            // Cleared after the queue has been drained, so the next prepare schedules a fresh
            // delayed batch for whatever arrives later.
            sending = false;
            sender.report(url, params, headers, isPost, requestMode, callback);
        }
    }

    public Map<String, String> getParams() {
        params.clear();
        String[] tempJsons = drainPending();
        // Example: two queued entries become a JSON array of two strings, each holding one tagged
        // report object.
        params.put("extraInfo", new Gson().toJson(tempJsons));
        return this.params;
    }

    private String[] drainPending() {
        int size = pendingReports.size();
        String[] tempJsons = null;

        if (size == 0)
            return tempJsons;

        tempJsons = new String[size];
        pendingReports.toArray(tempJsons);
        pendingReports.clear();
        return tempJsons;
    }
}
