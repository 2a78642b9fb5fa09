/*
 * Callbacks for a download: start, error code and text, current and total progress, messages,
 * headers.
 */
package com.rendador;

import java.util.List;
import java.util.Map;

public interface DownloadListener3 {

    void onStart();

    void onError(int errorCode, String errorMsg);

    void onProgress(long curr, long total);

    void onMessage(String msg);

    void onHeaders(Map<String, List<String>> headers);

}
