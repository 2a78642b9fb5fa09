package com.melrevik.os.download;

/**
 * Options for building a download task from its stored record. A new instance holds the
 * defaults.
 */
public class DownloadConfig {
}
