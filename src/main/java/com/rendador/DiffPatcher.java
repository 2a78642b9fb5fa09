package com.rendador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * The upgrade module's diff patcher and its flow hooks.
 * <p>
 * As a {@link Patcher} it applies bsdiff patches ("BSDIFF40": a header, then bzip2-compressed
 * control, diff and extra blocks) to rebuild the new APK from the installed one.
 * <p>
 * Its static methods are the points where the update check, the dialog and the download report
 * their outcome: they log and count the outcome, show the update and not-Wi-Fi dialogs, and parse
 * the server's list of versions that must update.
 */
public class DiffPatcher implements Patcher {

    private static final String TAG = "DiffPatcher";
    private static final String PATCH_MAGIC = "BSDIFF40";
    private static final int HEADER_SIZE = 32;

    /** Request type of a download the user confirmed on the not-Wi-Fi dialog. */
    private static final int REQUEST_TYPE_CONFIRMED = 3;

    // ------------------------------------------------------------------ flow hooks

    /** An update check or install step failed with {@code code} (601 network, 602 context, 603 config...). */
    public static void reportFailure(int code, String message) {
        LogUtils.e(TAG, "upgrade failure, code:" + code + ", message:" + message);
        HashMap<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        StatisticsEngine.trackEvent(CommonUtil.getContext(), "error", String.valueOf(code), params);
    }

    /** A failure that ends the upgrade flow. */
    public static void onUpgradeError(int code, String message) {
        reportFailure(code, message);
        onUpgradeFinished();
    }

    /** The upgrade flow is over (installed, dismissed or failed); no dialog is waiting any more. */
    public static void onUpgradeFinished() {
        LogUtils.d(TAG, "upgrade flow finished");
        UpdateEngine.updateState = 1;
    }

    /** Records the outcome of an update check. */
    public static void recordCheckResult(boolean isManual, boolean success) {
        LogUtils.d(TAG, "check finished, manual:" + isManual + ", success:" + success);
        StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_check_"
                + (isManual ? "initiative" : "passive") + (success ? "_success" : "_failure"));
    }

    /** Reports the parsed check response; null when the server sent no update data. */
    public static void reportUpgradeResponse(UpgradeResponse response) {
        if (response == null) {
            LogUtils.d(TAG, "check response without update data");
            return;
        }
        LogUtils.d(TAG, "check response, version:" + response.getVersionCode()
                + ", forced:" + response.isNeedUpdate());
        if (response.isNeedUpdate()) {
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_response_force");
        }
    }

    /** The dismissal of the update dialog was stored according to the server's notice type. */
    public static void onNoticeRecorded() {
        LogUtils.d(TAG, "update notice dismissal recorded");
    }

    /**
     * Reports an action on the update dialog.
     *
     * @param action 1 confirm, 2 dismiss, 3 ignore this version
     */
    public static void upLoadDialogData(boolean isForce, UnityUpdateResponse response, int action) {
        if (response == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tarVersionCode", response.getVersion());
        params.put("tarVersionName", response.getUser_version());
        params.put("force", isForce ? "1" : "0");
        String name;
        if (action == 1) {
            name = "confirm";
        } else if (action == 2) {
            name = "cancel";
        } else {
            name = "ignore";
        }
        StatisticsEngine.reportDialogEvent(CommonUtil.getContext(), name,
                response.isTagApkReady() ? "download" : "downloadfail", params);
    }

    /** Whether the user accepted the optional update, and whether its APK was already downloaded. */
    public static void reportUpgradeChoice(boolean accepted, boolean apkReady) {
        StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_click_"
                + (accepted ? "upgrade" : "cancel") + (apkReady ? "_download_success" : "_download_failure"));
    }

    /**
     * Shows the update dialog for {@code response}. It can't be dismissed when the update is
     * forced: update level 2, or the installed version is in the response's must-update list.
     */
    public static void showUpdateDialog(Context context, UnityUpdateResponse response) {
        if (context == null || response == null) {
            reportFailure(603, "升级配置错误");
            return;
        }
        boolean forced = response.getUpdate_level() == 2 || isVersionInRange(
                parseNeedUpdate(response.getNeed_update()), String.valueOf(PackageUtil.getVersionCode()));
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("unityUpdateResponse", response);
        intent.putExtra("disableBackKey", forced);
        context.startActivity(intent);
    }

    /**
     * Asks before downloading the update over a mobile network; the download starts only when the
     * user confirms.
     */
    public static void showNotWifiDialog(final Activity host, final UnityUpdateResponse response) {
        if (host == null || host.isFinishing() || response == null) {
            onUpgradeFinished();
            return;
        }
        final Context appContext = host.getApplicationContext();
        new AlertDialog.Builder(host)
                .setMessage("当前为非WiFi网络，继续下载将消耗手机流量")
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadEngine().startUpdate(appContext, response, REQUEST_TYPE_CONFIRMED);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUpgradeFinished();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onUpgradeFinished();
                    }
                })
                .show();
    }

    /**
     * Splits the server's must-update list: entries separated by commas, each a version code or
     * an inclusive range "from-to".
     */
    public static List<String> parseNeedUpdate(String needUpdate) {
        List<String> entries = new ArrayList<>();
        if (TextUtils.isEmpty(needUpdate)) {
            return entries;
        }
        for (String entry : needUpdate.split(",")) {
            String trimmed = entry.trim();
            if (!trimmed.isEmpty()) {
                entries.add(trimmed);
            }
        }
        return entries;
    }

    /** Whether {@code versionCode} equals one of the entries or lies in one of the ranges. */
    public static boolean isVersionInRange(List<String> entries, String versionCode) {
        if (entries == null || entries.isEmpty() || TextUtils.isEmpty(versionCode)) {
            return false;
        }
        long version;
        try {
            version = Long.parseLong(versionCode.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        for (String entry : entries) {
            try {
                int dash = entry.indexOf('-');
                if (dash > 0) {
                    long from = Long.parseLong(entry.substring(0, dash).trim());
                    long to = Long.parseLong(entry.substring(dash + 1).trim());
                    if (version >= from && version <= to) {
                        return true;
                    }
                } else if (Long.parseLong(entry) == version) {
                    return true;
                }
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "bad need_update entry:" + entry);
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ bspatch

    @Override
    public void patch(String oldPath, String patchPath, String newPath) throws IOException {
        byte[] patch = readFile(new File(patchPath));
        if (patch.length < HEADER_SIZE
                || !PATCH_MAGIC.equals(new String(patch, 0, PATCH_MAGIC.length(), "US-ASCII"))) {
            throw new IOException("not a bsdiff patch: " + patchPath);
        }
        long controlLength = readOffset(patch, 8);
        long diffLength = readOffset(patch, 16);
        long newSize = readOffset(patch, 24);
        if (controlLength < 0 || diffLength < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + controlLength + diffLength > patch.length) {
            throw new IOException("corrupt patch header");
        }
        int diffStart = (int) (HEADER_SIZE + controlLength);
        int extraStart = (int) (diffStart + diffLength);
        DataInputStream control = new DataInputStream(new BZip2CompressorInputStream(
                new ByteArrayInputStream(patch, HEADER_SIZE, (int) controlLength)));
        DataInputStream diff = new DataInputStream(new BZip2CompressorInputStream(
                new ByteArrayInputStream(patch, diffStart, (int) diffLength)));
        DataInputStream extra = new DataInputStream(new BZip2CompressorInputStream(
                new ByteArrayInputStream(patch, extraStart, patch.length - extraStart)));

        byte[] oldData = readFile(new File(oldPath));
        byte[] newData = new byte[(int) newSize];
        byte[] word = new byte[8];
        long oldPos = 0;
        int newPos = 0;
        while (newPos < newSize) {
            control.readFully(word);
            long addLength = readOffset(word, 0);
            control.readFully(word);
            long copyLength = readOffset(word, 0);
            control.readFully(word);
            long seek = readOffset(word, 0);
            if (addLength < 0 || copyLength < 0 || newPos + addLength > newSize) {
                throw new IOException("corrupt patch control data");
            }
            diff.readFully(newData, newPos, (int) addLength);
            for (int i = 0; i < addLength; i++) {
                long oldIndex = oldPos + i;
                if (oldIndex >= 0 && oldIndex < oldData.length) {
                    newData[newPos + i] += oldData[(int) oldIndex];
                }
            }
            newPos += addLength;
            oldPos += addLength;
            if (newPos + copyLength > newSize) {
                throw new IOException("corrupt patch control data");
            }
            extra.readFully(newData, newPos, (int) copyLength);
            newPos += copyLength;
            oldPos += seek;
        }

        OutputStream out = new FileOutputStream(newPath);
        try {
            out.write(newData);
        } finally {
            out.close();
        }
    }

    /** Reads the sign-and-magnitude little-endian 64-bit number bsdiff writes. */
    private static long readOffset(byte[] buffer, int offset) {
        long value = buffer[offset + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (buffer[offset + i] & 0xff);
        }
        return (buffer[offset + 7] & 0x80) != 0 ? -value : value;
    }

    private static byte[] readFile(File file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("file too large: " + file);
        }
        byte[] data = new byte[(int) length];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }
}
