/*
 * Wraps a DownloadCallback2 delegate, logs each download event with its text label, and forwards
 * start, progress, error and remove events as they come. onFinish passes the file to an
 * ApkDownloadTask on the thread pool instead. That task uses the package-visible fields to copy
 * the file, mark the DownloadRequest finished and call the delegate.
 */
package com.rendador;

import com.lzy.okgo.model.Progress;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.ThreadPool;

import java.io.File;

final class UpdateDownloadListener extends DownloadCallback2 {

    /**
     * May be null; every forward checks it.
     */
    final DownloadCallback2 delegate;
    final String fileName;
    final DownloadRequest callback;
    private String tag;

    UpdateDownloadListener(Object tag, String text,
                           DownloadCallback2 downloadListener, DownloadRequest callback, String fileName) {
        super(tag);
        // The text label used in log lines; the Object tag goes to the superclass instead.
        this.tag = text;
        this.delegate = downloadListener;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public void onStart(Progress progress) {
        LogUtils.d("UpdateNetHelper", "download:" + tag+ "-->start");
        if (this.delegate != null) {
            this.delegate.onStart(progress);
        }
    }

    @Override
    public void onProgress(Progress progress) {
        if (progress != null)
            LogUtils.d("UpdateNetHelper", "download:" + tag+ "-->progress:" + progress.fraction);
        if (this.delegate != null)
            this.delegate.onProgress(progress);
    }

    @Override
    public void onError(Progress progress) {
        if (progress != null && progress.exception != null)
            LogUtils.d("UpdateNetHelper", "download:" + tag+ "-->onTransError:" + progress.exception.getMessage());
        // callback must not be null here; the request is marked finished before the delegate hears
        // of the error.
        callback.setFinished(true);
        if (this.delegate != null)
            this.delegate.onError(progress);
    }

    @Override
    public void onRemove(Progress progress) {
        LogUtils.d("UpdateNetHelper", "download:" + tag+ "-->onRemove");
        if (this.delegate != null)
            this.delegate.onRemove(progress);
    }

    @Override
    public void onFinish(Object result, Progress progress) {

        // The result must be a File; any other type throws ClassCastException on the calling
        // thread.
        final File file = (File) result;
        LogUtils.d("UpdateNetHelper", "download:" +  tag+ "-->finish");

        // The delegate's onFinish is not called here but later, from the pool thread, after the
        // copy succeeds.
        ThreadPool.getInstance().addTask(new ApkDownloadTask(this, file, progress));
    }

}
