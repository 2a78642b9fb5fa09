package com.galdetix.permissionsdk.ui.dialog;

/**
 * Stand-in for the permission SDK's dialog that sends the user to the system settings for a
 * refused permission; see {@link PmsInfoDialog} for its look and buttons. The listener's positive
 * action opens the settings.
 */
public class PmsSettingDialog extends PmsInfoDialog {

    @Override
    String positiveText() {
        return "\u53bb\u8bbe\u7f6e";
    }
}
