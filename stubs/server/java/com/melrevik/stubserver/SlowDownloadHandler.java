/*
 * Stand-in of the app's servers for the start command and tests: apks of download.example served
 * slowly, so a download can be seen running, paused and resumed. Not part of the app.
 */
package com.melrevik.stubserver;

/**
 * Serves {@code /slow/<package>.apk}: the same bytes (and ranges) as {@code /apk/<package>.apk},
 * 64 bytes every 200 ms.
 */
final class SlowDownloadHandler {

    private SlowDownloadHandler() {
    }

    static StubReply handle(DownloadHandler downloads, String path, String rangeHeader) {
        StubReply reply = downloads.handle("/apk/" + path.substring("/slow/".length()), rangeHeader);
        if (reply != null) {
            reply.chunkDelayMs = 200;
        }
        return reply;
    }
}
