package com.jaltetor.upgradeui.widget.dialog;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;

/**
 * Stand-in for the upgrade library's default notice maker. {@link IAleartToastMaker} has no members the app uses, so neither
 * has this.
 */
public class DefaultAlertToastMaker implements IAleartToastMaker {
}
