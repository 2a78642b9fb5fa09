package com.melrevik.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.installrecommend.InstallRecommendManager;
import com.melrevik.ui.mygame.MyGameManager;
import com.melrevik.util.log.DownloadLogger;
import com.rendador.UpdateChecker;

/**
 * Passes package installs and removals, from the system or re-sent locally, on to
 * {@link DataCenter}. The removal that precedes a replacement is skipped; the replacement arrives
 * as an install.
 */
public class AppIOUReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        if (packageName == null) {
            return;
        }
        String action = intent.getAction();
        DataCenter dataCenter = DataCenter.getInstance(context);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            dataCenter.onPackageAdded(packageName);
            PackageBroadcastHelper.removePendingPackage(packageName);
            InstallRecommendManager.onPackageInstalled(packageName);
            UpdateChecker.checkPackageUpdate(packageName);
            DownloadLogger.reportDownloadByPackage(4, packageName);
            new MyGameManager().addPackageShortcut(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            dataCenter.onPackageRemoved(packageName);
        }
    }
}
