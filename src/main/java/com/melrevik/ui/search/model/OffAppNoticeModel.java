package com.melrevik.ui.search.model;

/**
 * Result row telling that the searched app is off the shelf.
 */
public class OffAppNoticeModel {
    public String notice;

    public OffAppNoticeModel(String notice) {
        this.notice = notice;
    }
}
