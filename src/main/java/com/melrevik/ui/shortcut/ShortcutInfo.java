package com.melrevik.ui.shortcut;

import android.os.Handler;

/**
 * The speed-up of the manage page: memory in use and a speed-up run.
 */
public interface ShortcutInfo {

    /**
     * Speeds the phone up; the handler gets message 3 with the freed memory when done.
     */
    void start(Handler handler);

    /**
     * Memory in use, in percent.
     */
    int getCount();
}
