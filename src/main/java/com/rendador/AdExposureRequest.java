package com.rendador;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reports one ad exposure, given as the JSON the ad SDK produced, to the log server.
 */
public class AdExposureRequest extends ReportTask {

    /**
     * The report type used when the caller names none.
     */
    public static int defaultReportType = 1;

    public String reportJson;

    public int reportType = defaultReportType;

    public AdExposureRequest() {
        isPost = true;
    }

    /**
     * Sends the exposure as extraInfo: a one-element JSON array holding the exposure JSON with
     * reportType2345 added. Invalid JSON leaves the parameters empty.
     */
    @Override
    public void prepare(Handler handler) {
        if (TextUtils.isEmpty(reportJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(reportJson);
            jsonObject.put("reportType2345", reportType);
            params.put("extraInfo", new Gson().toJson(new String[]{jsonObject.toString()}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send(@NonNull ReportSender sender) {
        if (sender != null && !params.isEmpty()) {
            sender.report(url, params, headers, isPost, requestMode, callback);
        }
    }
}
