package com.melrevik.ui.xingqiu.model;

/**
 * Reply of the app-use report: the server's log of what it counted.
 */
public class XQUseGainEntity {
    public String reportLog;
}
