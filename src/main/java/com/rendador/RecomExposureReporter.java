/*
 * Batches recommendation exposure records. Each prepare appends its exposure to a static list,
 * sets the fixed URL and, if no batch is pending, posts a batch copy to the handler after 1000 ms.
 * The batch copy skips prepare, and its send clears the pending flag and reports every collected
 * exposure as one JSON array in the data parameter.
 */
package com.rendador;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报应用推荐位的曝光信息
 */
public class RecomExposureReporter extends ReportTask {
    private static List<JSONObject> pendingExposures = new ArrayList<>(); // 待上送的曝光
    private static boolean exposureInFlight = false; // 是否正在发起请求

    private JSONObject exposure;
    private boolean isBatch = false;

    @Override
    public void prepare(Handler handler) {
        if (isBatch) {
            return;
        }
        // A null handler records nothing, since no batch could be scheduled.
        if (handler != null) {
            pendingExposures.add(exposure);
            this.url = "http://stats.example/index.php?c=apiLog&d=addRecomSoftListExposureLog";

            if (!exposureInFlight) {
                exposureInFlight = true;
                RecomExposureReporter req = new RecomExposureReporter();
                req.url = this.url;
                req.exposure = this.exposure;
                req.isBatch = true;

                Message msg = handler.obtainMessage();
                msg.obj = req;
                handler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    @Override
    public void send(@NonNull ReportSender sender) {
        if (isBatch && sender != null) {
            exposureInFlight = false;
            // 获得请求参数,发起请求
            Map<String, String> params = getParams();
            // Nothing is reported when the list was empty, because getParams then returns null.
            if (params != null && !params.isEmpty()) {
                sender.report(url, params, headers, isPost, requestMode, callback);
            }
        }
    }

    public Map<String, String> getParams() {
        int size = pendingExposures.size();
        if (size == 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        // Null exposures are dropped. For example, three exposures queued within the delay, one of
        // them null, produce a data array of two objects.
        for (JSONObject tempExposure : pendingExposures) {
            if (tempExposure != null) {
                jsonArray.put(tempExposure);

            }
        }

        // Cleared before params are filled, so exposures added later start a new batch.
        pendingExposures.clear();

        try{
            if (jsonArray.length() > 0) {
                params.put("data", jsonArray.toString());
            }
        }catch(Exception ignored){
            ignored.printStackTrace();
        }
        return this.params;
    }

    public void setExposure(@NonNull JSONObject exposure) {
        this.exposure = exposure;
    }
}
