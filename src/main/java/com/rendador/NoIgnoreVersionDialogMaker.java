/*
 * An upgrade dialog maker that keeps DefaultUpgradeDialogMaker's behaviour but returns null for
 * the ignore-version view.
 */
package com.rendador;

import android.view.View;

import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

public class NoIgnoreVersionDialogMaker extends DefaultUpgradeDialogMaker {

    @Override
    public View getIgnoreVersionView() {
        return null;
    }

}
