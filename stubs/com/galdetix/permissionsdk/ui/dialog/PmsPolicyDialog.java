package com.galdetix.permissionsdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.ConfigNode;
import com.rendador.PrivacyDialogInfo;
import com.rendador.ViewStateListener;

/**
 * Part of the permission SDK stand-in: the privacy-agreement dialog built in code that
 * {@link PmsPrivacyDialog} and {@link PmsPrivacyWarningDialog} share. It shows the node's title
 * and text; the privacy-policy and user-agreement texts stand where the text holds the
 * replace-holder (or after the text) as links. A tap on the privacy link goes to
 * {@link ViewStateListener#onShow()}, on the agreement link to {@link ViewStateListener#onHide()};
 * agree and disagree go to the base listener calls. The listener dismisses the dialog.
 */
abstract class PmsPolicyDialog extends AbstractPmsDialog {

    private ConfigNode node;
    private View agreeButton;
    private View disagreeButton;

    void setNode(ConfigNode node) {
        this.node = node;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindViews(View view, Bundle savedInstanceState) {
    }

    @Override
    public View getPositiveButton() {
        return agreeButton;
    }

    @Override
    public View getNegativeButton() {
        return disagreeButton;
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout card = newCard(context);
        String title = null;
        CharSequence text = null;
        if (node instanceof PrivacyDialogInfo) {
            PrivacyDialogInfo info = (PrivacyDialogInfo) node;
            title = info.title;
            text = buildText(info.text, info.replaceHolder, info.privacyPolicyText, info.userAgreementText);
        }
        card.addView(newText(context, title, 18, true));
        TextView textView = newText(context, text, 14, false);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        card.addView(textView);

        LinearLayout row = newButtonRow(context);
        TextView disagree = newButton(context, "\u4e0d\u540c\u610f", false);
        TextView agree = newButton(context, "\u540c\u610f", true);
        row.addView(disagree);
        row.addView(agree);
        card.addView(row);
        disagreeButton = disagree;
        agreeButton = agree;
        return card;
    }

    private CharSequence buildText(String text, String holder, String privacyText, String agreementText) {
        SpannableStringBuilder links = new SpannableStringBuilder();
        appendLink(links, privacyText, true);
        if (!TextUtils.isEmpty(privacyText) && !TextUtils.isEmpty(agreementText)) {
            links.append(' ');
        }
        appendLink(links, agreementText, false);

        SpannableStringBuilder result = new SpannableStringBuilder(text == null ? "" : text);
        boolean placed = false;
        if (!TextUtils.isEmpty(holder)) {
            int index = TextUtils.indexOf(result, holder);
            while (index >= 0) {
                result.replace(index, index + holder.length(), links);
                placed = true;
                index = TextUtils.indexOf(result, holder, index + links.length());
            }
        }
        if (!placed && links.length() > 0) {
            if (result.length() > 0) {
                result.append('\n');
            }
            result.append(links);
        }
        return result;
    }

    private void appendLink(SpannableStringBuilder builder, String text, final boolean privacy) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!(listener instanceof ViewStateListener)) {
                    return;
                }
                if (privacy) {
                    ((ViewStateListener) listener).onShow();
                } else {
                    ((ViewStateListener) listener).onHide();
                }
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
