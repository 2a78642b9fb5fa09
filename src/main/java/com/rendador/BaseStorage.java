/*
 * Provides storage back ends for the SD card and the phone, which subclasses implement. They
 * expose running and finished item lists, capacity, free space and a busy or completed state. Scan
 * progress arrives through progressCallback: onProgress forwards throttled partial updates to the
 * current StateListener, and onFinished hands the code to the subclass's onProgress. checkMounted
 * must succeed before rootPath holds a value, because only that call assigns it.
 */
package com.rendador;

import android.os.Environment;

import com.melrevik.os.AppContext;

public abstract class BaseStorage {
    protected String rootPath;
    protected StateListener stateListener;
    /**
     * Shared scan callback. lastNotifyTime starts at 0, so the first progress call always
     * notifies. With calls at 1000, 1030 and 1041 ms, the listener hears 1000 and 1041 and skips
     * 1030.
     */
    protected ScanListener2 progressCallback = new ScanListener2() {
        private long lastNotifyTime = 0L;
        @Override
        public void onProgress() {
            // The field is read once, so the null check and the call below use the same listener
            // even if setStateListener runs in between.
            final StateListener stateListener = BaseStorage.this.stateListener;
            if(stateListener == null) {
                return;
            }

            // The gap must be over 40 ms, so at most one partial change notification goes out in
            // any 40 ms window.
            if(System.currentTimeMillis() - lastNotifyTime > 40) {
                stateListener.onChanged(true);
                lastNotifyTime = System.currentTimeMillis();
            }
        }
        @Override
        public void onFinished(final int code) {
            BaseStorage.this.onProgress(code);
        }
    };



    protected BaseStorage() {
    }

    /**
     * Returns whatever SdCardStorage.getInstance supplies; forPhone does the same through
     * PhoneStorage.
     */
    public static BaseStorage forSdCard() {
        return SdCardStorage.getInstance();
    }

    public static BaseStorage forPhone() {
        return PhoneStorage.getInstance();
    }

    public abstract ItemList getRunningList();

    public abstract ItemList getFinishedList();

    public StateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(final StateListener stateListener) {
        this.stateListener = stateListener;
    }

    protected abstract void onProgress(final int code);

    /**
     * rootPath is copied from StorageConfig only when external storage reports mounted; otherwise
     * it keeps its earlier value.
     */
    protected boolean checkMounted() {
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.rootPath = StorageConfig.rootPath;
            return true;
        }
        return false;
    }

    protected String getResString(final int resId) {
        return AppContext.AppContext().getString(resId);
    }

    public abstract void setCapacity(long capacity);

    public abstract long getAvailableSpace();

    public abstract boolean isBusy();

    public abstract boolean isCompleted();

    public abstract Item getItem(int position);

    protected static final byte[] emptyBytes = new byte[0];

    protected boolean isSupported() {
        return false;
    }
}
