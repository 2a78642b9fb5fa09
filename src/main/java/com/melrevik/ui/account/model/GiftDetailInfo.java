package com.melrevik.ui.account.model;

/**
 * Detail of one gift pack, handed to the gift detail view as it came.
 */
public class GiftDetailInfo {
}
