/*
 * Base for download listeners where every event is a no-op, so subclasses override only what they
 * need. A finished download's result is cast to File and handed to onFileReady.
 */
package com.jaltetor.upgradecore.callback;

import com.lzy.okgo.model.Progress;
import com.rendador.DownloadCallback2;

import java.io.File;

public abstract class FileDownloadCallback extends DownloadCallback2 {

    public FileDownloadCallback() {
        this(null);
    }

    private FileDownloadCallback(Object tag) {
        // The tag parameter is not passed on; the base class always receives null.
        super(null);
    }

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onError(Progress progress) {
    }

    @Override
    public void onFinish(Object t, Progress progress) {
        // The cast throws ClassCastException if the finished result is not a File, and a null
        // result reaches onFileReady as null.
        onFileReady((File) t);
    }

    @Override
    public void onRemove(Progress progress) {
    }

    public void onFileReady(File apk) {
    }
}
