package com.rendador;

/**
 * Texts of one privacy agreement dialog.
 */
public class PrivacyDialogInfo extends ConfigNode {

    public String title;

    public String text;

    /**
     * Placeholder in {@link #text} that is replaced by the app name.
     */
    public String replaceHolder;

    public String privacyPolicyText;

    public String userAgreementText;
}
