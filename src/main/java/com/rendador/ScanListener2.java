package com.rendador;

/**
 * Callbacks from ScanTask2: onProgress fires once for each accepted file or reported entry, and
 * onFinished fires with the task's scanType after execute, except for type 7.
 */
public interface ScanListener2 {
    void onProgress();
    void onFinished(int scanType);
}
