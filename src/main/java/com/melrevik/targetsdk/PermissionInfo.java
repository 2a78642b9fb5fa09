package com.melrevik.targetsdk;

/**
 * Texts of the dialogs for one permission group requested at start-up.
 */
public class PermissionInfo {

    /**
     * 1 marks a permission the app cannot run without.
     */
    public int level;

    /**
     * Group name: "STORAGE" or "PHONESTATE".
     */
    public String name;

    public String retentionTitle;

    public String retentionSubTitle;

    public String retentionContent;

    public String settingTitle;

    public String settingSubTitle;

    public String settingContent;

    /**
     * Placeholder in the texts that is replaced by the app name.
     */
    public String appNameHolder;

    public boolean isMustPermission() {
        return level == 1;
    }
}
