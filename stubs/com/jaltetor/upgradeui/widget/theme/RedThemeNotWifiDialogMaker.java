package com.jaltetor.upgradeui.widget.theme;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;

/**
 * Stand-in for the upgrade library's red-themed not-on-Wi-Fi dialog maker. {@link INotWifiDialogMaker} has no members the app uses, so neither
 * has this.
 */
public class RedThemeNotWifiDialogMaker implements INotWifiDialogMaker {
}
