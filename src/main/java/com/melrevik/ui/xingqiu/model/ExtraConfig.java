package com.melrevik.ui.xingqiu.model;

/**
 * Extra settings of a browsing task: the packages its page may open by deep link, the clicks it
 * needs, and how often it was and may be done.
 */
public class ExtraConfig {
    public String deeplinkWhitePackages;
    public int clickNums;
    public int finishTimes;
    public int maxTimes;
}
