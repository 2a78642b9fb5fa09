/*
 * Gives every DownloadListener3 callback an empty body, so subclasses override only the events
 * they need; being abstract, it must be subclassed.
 */
package com.rendador;

import java.util.List;
import java.util.Map;

public abstract class EmptyDownloadListener implements DownloadListener3 {

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void onProgress(long curr, long total) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onHeaders(Map<String, List<String>> headers) {

    }
}
