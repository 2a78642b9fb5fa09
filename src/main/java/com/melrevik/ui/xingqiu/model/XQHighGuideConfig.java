package com.melrevik.ui.xingqiu.model;

/**
 * Slide guide of the task center's high-income tasks: slideSwitch is the number of days between
 * two showings (below 1 turns the guide off) and slideTip its text.
 */
public class XQHighGuideConfig {
    public int slideSwitch;
    public String slideTip;
}
