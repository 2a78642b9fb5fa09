package com.rendador;

import com.melrevik.util.ShellUtils;

import java.io.File;

/**
 * Asks for root rights by running a harmless command through su; blocks until the user or the
 * su manager has answered, so call it off the main thread.
 */
public final class RootExecutor {

    /** Where an Android device that is rooted keeps its su binary. */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/sbin/su", "/vendor/bin/su"};

    private RootExecutor() {
    }

    /**
     * @return whether root was granted; the answer is also kept in {@link RootManager}
     */
    public static boolean requestRoot() {
        if (!hasSuBinary()) {
            // A device without su cannot grant root; nothing is asked.
            RootManager.getInstance().setRootGranted(false);
            return false;
        }
        ShellUtils.CommandResult result = ShellUtils.execCommand("id", true);
        boolean granted = result.exitCode == 0 && result.successOutput != null
                && result.successOutput.contains("uid=0");
        RootManager.getInstance().setRootGranted(granted);
        return granted;
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
