package com.jaltetor.upgradecore.callback;

import android.view.View;

import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

/**
 * Drives the update dialog shown by {@link DialogAppInstallForUpdateActivity}: the host forwards
 * its creation, clicks, back presses and destruction.
 */
public interface DialogListener {

    /** Fills the host with the dialog content. */
    void bind(DialogAppInstallForUpdateActivity host);

    /** Releases what {@link #bind} set up; called when the host is destroyed. */
    void release();

    /** A click on one of the dialog's views. */
    void onViewClick(DialogAppInstallForUpdateActivity host, View view);

    /** The back key was pressed on a dialog that may be dismissed. */
    void onBackPressed();
}
