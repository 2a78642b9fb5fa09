package com.rendador;

/**
 * Progress of one file download started through {@link GameDownloader}. All calls arrive on the
 * main thread.
 */
public interface DownloadCallback {

    void onStart();

    /**
     * @param progress percent done, 0 to 100
     */
    void onProgress(int progress);

    void onFail();

    /**
     * @param filePath absolute path of the downloaded file
     */
    void onSuccess(String filePath);
}
