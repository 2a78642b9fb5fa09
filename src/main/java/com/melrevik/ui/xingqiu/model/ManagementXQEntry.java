package com.melrevik.ui.xingqiu.model;

/**
 * Server config of the task entry on the manager page, the managementXQEntry object of the XQ
 * config. It is only stored as it arrives; the app reads none of its fields.
 */
public class ManagementXQEntry {
}
