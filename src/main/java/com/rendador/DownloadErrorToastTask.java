/*
 * Shows a short toast with the download-error string resource; showDownloadErrorToast posts it to
 * the main looper, and only for manual checks.
 */
package com.rendador;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

final class DownloadErrorToastTask implements Runnable {
    DownloadErrorToastTask(DownloadEngine engine) {
    }

    @Override
    public final void run() {
        Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_download_error));

    }
}
