package com.zendevan;

/**
 * The third-party login in progress.
 */
public class LoginSession {

    /**
     * The user cancelled the login: the progress dialog the login screen showed is closed.
     */
    public static void cancel() {
        ProgressHelper.dismiss();
    }
}
