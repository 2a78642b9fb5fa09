package com.melrevik.os.download;

/**
 * Footer row of a collapsed list; clicking it shows the hidden rows.
 */
public class UpdateFooterItem implements DownloadItem {
}
