package com.melrevik.ui.home.common;

/**
 * Settings of one home app list, filled by the page that owns the list and read by its loader,
 * presenter and row binders: what list it is, where its data comes from, and the statistics
 * event prefixes its rows report (a prefix gets the 1-based row position appended).
 */
public class HomeCallback {
    /**
     * List type such as "type_recommend", "type_game", "type_soft", or the type a list asks the
     * server for ("az_bsph", "az_zjbb", ...).
     */
    public String listType;
    /** Key of the list's cache. */
    public String key;
    /** Whether rows report exposure and clicks to big-data statistics. */
    public boolean enabled;
    /** Whether rows show the change of their rank. */
    public boolean showRank;
    /** Whether rows show their rank number. */
    public boolean showRankNumber;
    /** Whether installed apps are left out of the list. */
    public boolean filterInstalled;
    /** Whether the list refreshes by itself; the rank lists set it. */
    public boolean autoRefresh;
    /** Whether the list is the "must install" list. */
    public boolean isInstallNecessary;
    /** Whether the list shows games. */
    public boolean isGameList;

    /** Prefix of the event reported when a row is clicked. */
    public String clickEventPrefix;
    /** Second prefix reported when a row is clicked. */
    public String extraClickEventPrefix;
    /** Prefix of the event the detail page reports for a download started there. */
    public String clickToEvent;
    /** Prefix of the detail page's event for a download from its middle button. */
    public String midClickToDetailEvent;
    /** Prefix of the event reported when a row's download starts. */
    public String downloadEventPrefix;
    /** Second prefix reported when a row's download starts. */
    public String extraDownloadEventPrefix;
    /** Prefix of the event reported when a topic in the list is clicked (topic id appended). */
    public String topicEventPrefix;
}
