package com.rendador;

/**
 * Asks the home screen to open the download center.
 */
public class OpenDownloadCenterEvent {
}
