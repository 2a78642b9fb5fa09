/*
 * Worker-thread job queued by ApkMerger.mergeAsync. It runs the synchronous merge and posts a
 * MergeResultTask to the main handler. context and callback are package-visible so that task can
 * read them.
 */
package com.rendador;

import android.content.Context;

import java.io.File;

final class MergeTask implements Runnable {

    private File diffFile;
    private String fullApkMd5;
    private String channel;
    final Context context;
    final ApkMerger.MergeCallback callback;

    MergeTask(File diffFile, String fullApkMd5, String channel, Context context, ApkMerger.MergeCallback callback) {
        this.diffFile = diffFile;
        this.fullApkMd5 = fullApkMd5;
        this.channel = channel;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final File mergedFile = ApkMerger.mergeDiffPackage(diffFile, fullApkMd5, channel);
        // A null result is posted as well, and MergeResultTask turns it into onMergeFailure.
        ApkMerger.mainHandler.post(new MergeResultTask(this, mergedFile));
    }
}
