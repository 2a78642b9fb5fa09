/*
 * Reports a download's URL-change details. Given a downloadTask, prepare stores the log type and a
 * JSON string of its ids and URLs in params and sets the fixed client-log URL. send reports only
 * when params hold something.
 */
package com.rendador;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.util.AppParamUtil;

import java.util.Map;

public class UrlChangeReporter extends ReportTask {

    public DownloadTask downloadTask; // info needed to report urlChanges

    @Override
    public void prepare(Handler handler) {
        if (downloadTask != null) {
            params.put("logType", "urlchange");
            params.put("reportData", buildReportJson());
            url = "http://stats.example/index.php?c=apiLog&d=reportClientLog";
        }
    }

    @Override
    public void send(@NonNull ReportSender sender) {
        // Without a downloadTask, prepare adds nothing, so this check stops the send.
        if (sender != null && getParams() != null && !getParams().isEmpty()) {
            sender.report(url, getParams(), headers, isPost, requestMode, callback);
        }
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    private String buildReportJson() {
        JsonObject json = new JsonObject();
        int softId = 0;
        try {
            // A softId that is null or not numeric, such as "abc", leaves softId at 0 in the JSON.
            softId = Integer.parseInt(downloadTask.softId);
        } catch (Exception e) {
        }
        json.addProperty("softId", softId);
        json.addProperty("packageName", downloadTask.packageName);
        json.addProperty("adUrl", downloadTask.adUrl);
        json.addProperty("url", downloadTask.url);
        json.addProperty("sourceFrom", AppParamUtil.toInt(downloadTask.sourceFrom));
        return json.toString();
    }

}
