package com.rendador;

/**
 * Asks the home screen to offer resuming the interrupted downloads.
 */
public class ResumeDownloadEvent {
}
