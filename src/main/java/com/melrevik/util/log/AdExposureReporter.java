/*
 * Keeps ad exposure reports from being sent twice and queues them for upload. reportExposureOnce
 * remembers each JSON string per owner object in a weak-keyed map, so the same JSON can still be
 * sent once for each different owner, and the history for an owner goes away once that owner is
 * garbage collected. It also rejects any JSON whose hash reportJsonLog has already recorded.
 * reportExposure skips all of these checks. The once and unconditional paths queue a rendador
 * reporter on LogCenter, while reportJsonLog posts straight through ApiClient; a lazily created
 * singleton holds the shared state.
 */
package com.melrevik.util.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.rendador.ApiClient;
import com.rendador.BackgroundExecutor;
import com.rendador.LogCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * description: 广告曝光重复过滤统计
 */
public class AdExposureReporter {

    /**
     * Used only by the four-argument reportExposureOnce, and fired only when a report was actually
     * queued.
     */
    public interface ReportCallback {
        void onReported();
    }

    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile AdExposureReporter instance;

    private AdExposureReporter() {}

    /**
     * The first null check avoids locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static AdExposureReporter getInstance() {
        if (instance == null) {
            synchronized (AdExposureReporter.class) {
                if (instance == null) {
                    instance = new AdExposureReporter();
                }
            }
        }
        return instance;
    }

    // key: owner
    // value: json strings already reported for that owner
    private Map<Object, HashSet<String>> reportedByOwner =
            Collections.synchronizedMap(new WeakHashMap<Object, HashSet<String>>());
    // hashcodes of json strings reported by reportJsonLog
    private List<Integer> reportedHashCodes = new ArrayList<>();

    /**
     * Same as reportExposureOnce with com.rendador.AdExposureReporter.defaultReportType.
     */
    public boolean reportExposureForOwner(String json, Object owner) {
        return reportExposureOnce(json, com.rendador.AdExposureReporter.defaultReportType, owner);
    }

    /**
     * 如果从未上报过,则上报,并返回true ; 已经上报过, 返回false
     */
    public boolean reportExposureOnce(String json, int reportType, Object owner) {
        // This checks only hashes recorded by reportJsonLog and never adds to them, so a string
        // already sent there is refused here; any other string with the same hashCode is refused
        // as well.
        if (TextUtils.isEmpty(json) || reportedHashCodes.contains(json.hashCode())) {
            return false;
        }
        // WeakHashMap accepts a null key, so every call with a null owner shares one set of
        // reported strings.
        HashSet<String> hashCodes = reportedByOwner.get(owner);
        if (hashCodes == null) {
            hashCodes = new HashSet<>();
            reportedByOwner.put(owner, hashCodes);
        } else if (hashCodes.contains(json)){
            return false;
        }
        // The string is recorded before it is queued, so a repeat call with the same JSON and
        // owner returns false whatever becomes of the queued report.
        hashCodes.add(json);

        // The upload target, payload and type are set on a fresh record that LogCenter then sends.
        com.rendador.AdExposureReporter reporter = new com.rendador.AdExposureReporter();
        reporter.url = "http://appstore.example/index.php?c=apiLog&d=reportAdExposure";
        reporter.reportJson = json;
        reporter.reportType = reportType;
        LogCenter.getInstance().enqueue(reporter);
        return true;
    }

    /**
     * 无条件上报
     */
    public boolean reportExposure(String json, int reportType) {
        // No per-owner or hash check is made here, so repeated calls queue repeated reports.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        com.rendador.AdExposureReporter reporter = new com.rendador.AdExposureReporter();
        reporter.url = "http://appstore.example/index.php?c=apiLog&d=reportAdExposure";
        reporter.reportJson = json;
        reporter.reportType = reportType;
        LogCenter.getInstance().enqueue(reporter);
        return true;
    }

    public void reportExposureOnce(String json, int reportType, Object owner, ReportCallback callback) {
        // The callback runs only on a first report for this owner; a duplicate, or an empty JSON,
        // leaves it uncalled.
        if (reportExposureOnce(json, reportType, owner) && callback != null) {
            callback.onReported();
        }
    }

    /**
     * 上报json格式的广告曝光日志
     */
    public void reportJsonLog(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Only the hash is stored, so two different strings with equal hashCode count as the same
        // report.
        int hashCode = json.hashCode();
        if (reportedHashCodes.contains(hashCode)) {
            return;
        }
        // The hash is recorded before parsing, so JSON that fails to parse below is still marked
        // as sent and is never retried.
        reportedHashCodes.add(hashCode);
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("reportType2345", com.rendador.AdExposureReporter.defaultReportType);
            Map<String, String> map = new HashMap<>();
            // The body has a single field, extraInfo, holding a JSON array with one string; for
            // input {"a":1} it becomes ["{\"a\":1,\"reportType2345\":<default type>}"].
            map.put("extraInfo", new Gson().toJson(new String[] {jsonObject.toString()}));
            ApiClient.getInstance().post(map, "http://appstore.example/index.php?c=apiLog&d=reportAdExposure").execute();
        } catch (Throwable e) {
            // Parse and network errors are printed and swallowed; the caller gets no signal either
            // way.
            e.printStackTrace();
        }
    }

    public void logTrackedOwnerCount() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportedByOwner.size();
            }
        });
    }
}
