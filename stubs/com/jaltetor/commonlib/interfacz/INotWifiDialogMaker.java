package com.jaltetor.commonlib.interfacz;

/**
 * Stand-in for the upgrade library's maker that builds the dialog that asks before downloading without Wi-Fi. The app only configures which maker is used,
 * so the type has no members here.
 */
public interface INotWifiDialogMaker {
}
