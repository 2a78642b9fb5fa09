package com.galdetix.permissionsdk.ui.dialog;

import com.rendador.ConfigNode;

/**
 * Stand-in for the permission SDK's follow-up shown when the privacy agreement is closed: shows
 * the given node; see {@link PmsPolicyDialog}.
 */
public class PmsPrivacyWarningDialog extends PmsPolicyDialog {

    public void setConfig(ConfigNode node) {
        setNode(node);
    }
}
