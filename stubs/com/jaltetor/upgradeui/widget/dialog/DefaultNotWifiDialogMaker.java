package com.jaltetor.upgradeui.widget.dialog;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;

/**
 * Stand-in for the upgrade library's default not-on-Wi-Fi dialog maker. {@link INotWifiDialogMaker} has no members the app uses, so neither
 * has this.
 */
public class DefaultNotWifiDialogMaker implements INotWifiDialogMaker {
}
