package com.melrevik.ui.topic.manager;

/**
 * What a web page's download button shows for a task: its label, whether it can be tapped, and
 * the progress in percent with one decimal.
 */
public class DownloadTaskInfo {
    public String text;
    public boolean enabled;
    public float progress;
}
