package com.galdetix.permissionsdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.DialogInfo;

/**
 * Part of the permission SDK stand-in: the dialog built in code that {@link PmsWarningDialog} and
 * {@link PmsSettingDialog} share. It shows the header image, icon, title, content and secondary
 * text of {@link #dialogInfo} (or of the config info when none is set). Close-button type 1 puts
 * a close mark in the corner as the negative action and leaves one button; any other type shows a
 * negative and a positive button. Either tap dismisses the dialog before the listener hears it.
 */
abstract class PmsInfoDialog extends AbstractPmsDialog {

    private int closeButtonType;
    private DialogInfo configInfo;
    private View positiveButton;
    private View negativeButton;

    public void setCloseButtonType(int closeButtonType) {
        this.closeButtonType = closeButtonType;
    }

    public void setConfigInfo(DialogInfo configInfo) {
        this.configInfo = configInfo;
    }

    /** Text of the positive button. */
    abstract String positiveText();

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindViews(View view, Bundle savedInstanceState) {
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public View getNegativeButton() {
        return negativeButton;
    }

    @Override
    protected boolean dismissOnButtonClick() {
        return true;
    }

    @Override
    protected View createContentView(Context context) {
        DialogInfo info = dialogInfo != null ? dialogInfo : configInfo;
        FrameLayout root = new FrameLayout(context);
        LinearLayout card = newCard(context);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (info != null) {
            addImage(context, card, info.background);
            addImage(context, card, info.icon);
            card.addView(newText(context, info.title, 18, true));
            card.addView(newText(context, info.content, 15, false));
            card.addView(newText(context, info.secondaryContent, 13, false));
        }

        LinearLayout row = newButtonRow(context);
        if (closeButtonType == 1) {
            TextView close = new TextView(context);
            close.setText("\u00d7");
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            close.setTextColor(Color.GRAY);
            int padding = dp(context, 10);
            close.setPadding(padding, 0, padding, 0);
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            negativeButton = close;
        } else {
            TextView cancel = newButton(context, "\u53d6\u6d88", false);
            row.addView(cancel);
            negativeButton = cancel;
        }
        TextView ok = newButton(context, positiveText(), true);
        row.addView(ok);
        positiveButton = ok;
        card.addView(row);
        return root;
    }

    private void addImage(Context context, LinearLayout card, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageView image = new ImageView(context);
        image.setImageDrawable(drawable);
        image.setAdjustViewBounds(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        card.addView(image, params);
    }
}
