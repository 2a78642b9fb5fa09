package com.jaltetor.upgradecore.ui;

import android.widget.Toast;

import com.jaltetor.commonlib.utils.CommonUtil;

/**
 * Shows the upgrade module's short messages. Must be called on the main thread.
 */
public final class Upgrade2345Toast {
    private static final Upgrade2345Toast INSTANCE = new Upgrade2345Toast();
    private Toast toast;

    private Upgrade2345Toast() {
    }

    public static Upgrade2345Toast getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the text briefly, replacing a message still on screen.
     */
    public void showShort(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(CommonUtil.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
