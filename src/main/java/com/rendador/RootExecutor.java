package com.rendador;

import com.melrevik.util.ShellUtils;

/**
 * Asks for root rights by running a harmless command through su; blocks until the user or the
 * su manager has answered, so call it off the main thread.
 */
public final class RootExecutor {

    private RootExecutor() {
    }

    /**
     * @return whether root was granted; the answer is also kept in {@link RootManager}
     */
    public static boolean requestRoot() {
        ShellUtils.CommandResult result = ShellUtils.execCommand("id", true);
        boolean granted = result.exitCode == 0 && result.successOutput != null
                && result.successOutput.contains("uid=0");
        RootManager.getInstance().setRootGranted(granted);
        return granted;
    }
}
