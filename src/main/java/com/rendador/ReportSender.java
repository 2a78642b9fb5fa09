/*
 * LogCenter implements this and passes itself to each task's send.
 */
package com.rendador;

import java.util.Map;

public interface ReportSender {

    void report(String url, Map<String, String> params, Map<String, String> headers, boolean isPost, int requestMode, ReportCallback callback);

}
