package com.melrevik.ui.shortcut;

import android.content.Context;
import android.os.Handler;

/**
 * {@link ShortcutInfo} backed by {@link MemoryHelper}.
 */
public class ShortcutHelper extends MemoryHelper implements ShortcutInfo {

    public ShortcutHelper(Context context) {
        super(context);
    }

    @Override
    public void start(Handler handler) {
        accelerate(handler);
    }

    @Override
    public int getCount() {
        return getMemoryUsage();
    }
}
