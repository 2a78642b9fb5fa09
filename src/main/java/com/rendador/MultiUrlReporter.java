/*
 * Sends one shared parameter map to every URL in urls as a POST in request mode 1, adding a
 * User-Agent header during prepare when needUserAgent is set.
 */
package com.rendador;

import android.os.Handler;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiUrlReporter extends ReportTask {

    public List<String> urls; // 要上送的报告地址

    @Override
    public void prepare(Handler handler) {
        requestMode = 1;
        isPost = true;
        if (needUserAgent) {
            headers = new HashMap<>();
            headers.put("User-Agent", UserAgentInfo.getUserAgent());
        }
    }

    @Override
    public void send(@NonNull ReportSender sender) {
        // A null or empty list, or a null sender, sends nothing. Otherwise each URL gets its own
        // report call with the same params map.
        if (urls != null && !urls.isEmpty() && sender != null) {
            for (String url : urls) {
                sender.report(url, getParams(), headers, isPost, requestMode, callback);
            }
        }
    }

    public Map<String, String> getParams() {
        return this.params;
    }

}
