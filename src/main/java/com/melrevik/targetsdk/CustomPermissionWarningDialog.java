package com.melrevik.targetsdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.rendador.DialogInfo;

public class CustomPermissionWarningDialog extends AbstractPmsDialog {

    private TextView titleText;
    private TextView contentText;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView backgroundImage;

    private DialogInfo config;

    public void setDialogInfo(DialogInfo config) {
        this.config = config;
    }

    // Positive button view
    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    // Negative button view
    @Override
    public View getNegativeButton() {
        return negativeButton;
    }

    // Layout resource of the dialog
    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_permission_warning_dialog;
    }

    // Binds the views once the layout is inflated
    @Override
    public void bindViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.pms_title_tv);
        contentText = view.findViewById(R.id.pms_warning_content_tv);
        positiveButton = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        negativeButton = view.findViewById(R.id.pms_runtime_warning_negative_btn);
        backgroundImage = view.findViewById(R.id.pms_warning_bg_iv);
        applyConfig();
    }

    private void applyConfig() {
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.title) && titleText != null) {
            titleText.setText(config.title);
        }
        if (!TextUtils.isEmpty(config.content)) {
            contentText.setText(config.content);
        }
        if (config.background != null && backgroundImage != null) {
            backgroundImage.setImageDrawable(config.background);
        }
        if (!TextUtils.isEmpty(config.positiveText)) {
            positiveButton.setText(config.positiveText);
        }
    }
}
