package com.melrevik.ui.dumpclean.tencent.view;

/**
 * The QQ / WeChat clean screen as its scan controller sees it. Calls may come from any thread.
 */
public interface CleanView {

    /**
     * Updates the freed-size header; with {@code notifyAdapter} false the list is rebuilt as
     * well.
     */
    void refresh(boolean notifyAdapter);

    /** A group clean started. */
    void onCleanStart();

    /** A group clean stopped before it finished. */
    void onCleanEnd();

    /** A group clean finished. */
    void onCleanFinished();

    /** The scan results changed. */
    void onDataChanged();

    /** Stops the scanning animation. */
    void hideAnimation();

    /** "clean_qq" or "clean_wechat". */
    String getFileType();
}
