package com.rendador;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * Texts and images of one permission dialog. A non-null {@link #dialog} is shown instead of the
 * default dialog.
 */
public class DialogInfo {

    public String title;

    public String text;

    public String content;

    public String secondaryContent;

    public String positiveText;

    public Drawable icon;

    public Drawable background;

    /**
     * A prebuilt dialog to show; null means the default dialog is built.
     */
    public AbstractPmsDialog dialog;
}
