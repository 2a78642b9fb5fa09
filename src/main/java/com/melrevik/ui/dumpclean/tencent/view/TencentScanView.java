package com.melrevik.ui.dumpclean.tencent.view;

/**
 * View side of {@link com.rendador.ScanController}: what the scan and the group cleaning report.
 * Calls may come from any thread.
 */
public interface TencentScanView {

    /** A scan or clean step changed the sizes; false when it stopped. */
    void setLoading(boolean isLoading);

    /** The scan was stopped. */
    void onScanCancelled();

    /** The list content changed. */
    void refreshList();

    /** "clean_qq" or "clean_wechat". */
    String getScanType();

    /** A group clean started. */
    void showCleaning();

    /** A group clean finished. */
    void onCleanFinished();
}
