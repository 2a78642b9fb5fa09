package com.rendador;

/**
 * Asks the home screen to show the bubble for the current download.
 */
public class DownloadBubbleEvent {
}
