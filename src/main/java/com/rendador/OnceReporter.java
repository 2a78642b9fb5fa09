/*
 * Sends each URL until it succeeds, keeping a static per-URL state that is shared by all
 * instances: 1 means failed or not yet sent, 2 means sent with the result unknown, 3 means
 * succeeded. Only URLs in state 1 are sent, and the response moves them to 3 on a success status
 * or back to 1 otherwise. resetStates makes every URL eligible again.
 */
package com.rendador;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.melrevik.data.model.ReportResponse;

import java.util.Map;

public class OnceReporter extends MultiUrlReporter {

    private static ArrayMap<String, Integer> requestStates = new ArrayMap<>(); // 1: 请求失败, 2: 已发起,结果未知, 3: 请求成功

    @Override
    public void send(@NonNull ReportSender sender) {

        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                // This insertion has to happen before sendOnce, which unboxes the stored state and
                // would throw a NullPointerException on a missing key.
                if (!requestStates.containsKey(url)) {
                    requestStates.put(url, 1); // 刚添加的请求应该是失败,准备发送时,才标记为2,已经发送
                }
                sendOnce(url, sender);
            }
        }

    }

    private void sendOnce(final String url, ReportSender sender) {

        if (AnimationUtil.isNull(sender))
            return;

        // A URL in state 2 or 3 is skipped, so a request that is still in progress is not
        // repeated.
        if (requestStates.get(url) == 1) {
            sender.report(url, getParams(), headers, isPost, requestMode, new ReportCallback() {

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailure() {
                    requestStates.put(url, 1); // 标记发送失败
                }

                @Override
                public void onData(String data) {
                    ReportResponse response = null;
                    try {
                        // A body that fails to parse leaves response null and marks the URL as
                        // failed, so it is retried on the next send.
                        response = new Gson().fromJson(data, ReportResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (response != null && response.status == ReportResponse.STATUS_SUCCESS) {
                        requestStates.put(url, 3); // 标记为已经发送成功
                    } else {
                        requestStates.put(url, 1);// 标记为请求失败
                    }
                }
            });

            requestStates.put(url, 2); // 标记为已经发送,结果未知
        }
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    public static void resetStates() {
        if (requestStates != null) {
            requestStates.clear();
        }
    }
}
