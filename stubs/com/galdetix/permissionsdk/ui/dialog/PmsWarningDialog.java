package com.galdetix.permissionsdk.ui.dialog;

/**
 * Stand-in for the permission SDK's rationale dialog, shown before a permission is requested
 * again; see {@link PmsInfoDialog} for its look and buttons.
 */
public class PmsWarningDialog extends PmsInfoDialog {

    @Override
    String positiveText() {
        return "\u786e\u5b9a";
    }
}
