package com.melrevik.ui.search.model;

/**
 * Result row telling that nothing matched and suggested apps follow.
 */
public class DefaultNoticeModel {
}
