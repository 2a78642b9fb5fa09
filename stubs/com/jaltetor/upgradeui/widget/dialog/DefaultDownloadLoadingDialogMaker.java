package com.jaltetor.upgradeui.widget.dialog;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;

/**
 * Stand-in for the upgrade library's default download-waiting dialog maker. {@link ILoadingDialogMaker} has no members the app uses, so neither
 * has this.
 */
public class DefaultDownloadLoadingDialogMaker implements ILoadingDialogMaker {
}
