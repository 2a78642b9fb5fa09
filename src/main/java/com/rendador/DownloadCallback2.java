package com.rendador;

import com.lzy.okgo.model.Progress;

/**
 * Listener of a {@link DownloadRequest}. Callbacks arrive on the download thread.
 */
public abstract class DownloadCallback2 {

    /** What the listener was registered for; may be null. */
    public final Object tag;

    public DownloadCallback2(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    /** The download failed; {@code progress} may be null when it never started. */
    public abstract void onError(Progress progress);

    /** The download completed; {@code result} is the downloaded File. */
    public abstract void onFinish(Object result, Progress progress);

    public abstract void onRemove(Progress progress);
}
