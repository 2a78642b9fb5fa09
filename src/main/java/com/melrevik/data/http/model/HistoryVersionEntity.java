package com.melrevik.data.http.model;

/**
 * One earlier version of an app in the history version list.
 */
public class HistoryVersionEntity extends ListAppEntity
{
}
