package com.melrevik.ui.xingqiu.model;

/**
 * The user's choice for the planet tab and when it was made; the newer of the server's and the
 * local one wins.
 */
public class XQTabUserSwitch {
    /** 1 when the tab is on. */
    public int switcher;
    public long updateTime;
}
