package com.jaltetor.upgradecore.dialog;

import android.view.View;

import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.rendador.DiffPatcher;

/**
 * "Ignore this version" on the update dialog: remembers when the user ignored the offer for the
 * installed version (sent with the next update request), reports the choice and closes the
 * dialog.
 */
final class IgnoreVersionClickListener implements View.OnClickListener {

    /** Dialog action code of an ignore click (1 is confirm, 2 is dismiss). */
    private static final int ACTION_IGNORE = 3;

    private final UpdateDialogImpl dialog;
    private final DialogAppInstallForUpdateActivity host;

    IgnoreVersionClickListener(UpdateDialogImpl dialog, DialogAppInstallForUpdateActivity host) {
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SPUtil.setValue(PackageUtil.getVersionCode() + "_ignore_time", System.currentTimeMillis());
        if (dialog.updateResponse != null) {
            DiffPatcher.upLoadDialogData(dialog.disableBackKey, dialog.updateResponse, ACTION_IGNORE);
            DiffPatcher.reportUpgradeChoice(false, dialog.updateResponse.isTagApkReady());
        }
        DiffPatcher.onUpgradeFinished();
        host.finish();
    }
}
