package com.galdetix.permissionsdk.ui.dialog;

import com.rendador.ConfigPair;

/**
 * Stand-in for the permission SDK's privacy-agreement dialog: shows the first node of its config;
 * see {@link PmsPolicyDialog}.
 */
public class PmsPrivacyDialog extends PmsPolicyDialog {

    public void setConfig(ConfigPair config) {
        setNode(config == null ? null : config.first);
    }
}
