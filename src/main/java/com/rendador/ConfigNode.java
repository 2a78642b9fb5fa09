package com.rendador;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * One dialog of the privacy agreement pair. A non-null {@link #privacyDialog} is shown instead of
 * the default dialog.
 */
public class ConfigNode {

    public AbstractPmsDialog privacyDialog;
}
