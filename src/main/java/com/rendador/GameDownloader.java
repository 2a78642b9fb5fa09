package com.rendador;

/**
 * Downloads files requested by a game page.
 */
public interface GameDownloader {

    /**
     * Starts downloading url and reports to callback.
     */
    void download(String url, DownloadCallback callback);
}
