package com.jaltetor.upgradeui.widget.theme;

import android.graphics.Color;

import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

/**
 * Stand-in for the upgrade library's red-themed update dialog: the default dialog with a red
 * confirm button.
 */
public class RedThemeUpgradeDialogMaker extends DefaultUpgradeDialogMaker {

    @Override
    protected int accentColor() {
        return Color.rgb(0xFF, 0x51, 0x40);
    }
}
