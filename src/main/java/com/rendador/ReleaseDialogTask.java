/*
 * Runs on the main looper after resetState and invokes the static installDialog callback once,
 * then clears it.
 */
package com.rendador;

final class ReleaseDialogTask implements Runnable {
    ReleaseDialogTask(DownloadEngine engine) {
    }

    @Override
    public final void run() {
        if (DownloadEngine.installDialog != null) {
            DownloadEngine.installDialog.invoke();
            DownloadEngine.installDialog = null;
        }
    }
}
