package com.melrevik.util.notificationmanage.residentnotification.settings.view;

/**
 * The resident notification settings screen: the on/off switch and the skin choice.
 */
public interface SettingsView {

    /**
     * Builds the screen's views.
     */
    void bindView();

    void setSwitchIcon(int drawableRes);

    /**
     * @param enabled whether the skin choice can be used
     */
    void setSwitchColor(int colorRes, boolean enabled);

    void setSkinName(int nameRes);

    void setPreviewImage(int drawableRes);

    void setSelectedSkin(int skinId);
}
