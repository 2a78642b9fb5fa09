package com.zendevan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.activity.PrivacyProlicyActivity;

/**
 * Agreement row of the login screens: a check box "I have read and agree to the license agreement
 * and the privacy statement", whose two titles open the pages. Logging in without the check asks
 * for agreement in a dialog first.
 */
public class PrivacyLayout extends LinearLayout {

    private final CheckBox checkBox;
    private AuthorizeCallback callback;

    public PrivacyLayout(Context context) {
        this(context, null);
    }

    public PrivacyLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null) {
                    callback.onAgreeChanged(isChecked);
                }
            }
        });
        addView(checkBox);

        TextView text = new TextView(context);
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        appendLink(builder, "《用户协议》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyProlicyActivity.launchLicenseAgreement(getContext());
            }
        });
        builder.append("和");
        appendLink(builder, "《隐私政策》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyProlicyActivity.launchPrivacyStatement(getContext());
            }
        });
        text.setText(builder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        addView(text);
    }

    private static void appendLink(SpannableStringBuilder builder, String title, ClickableSpan span) {
        int start = builder.length();
        builder.append(title);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setAuthorizeCallback(AuthorizeCallback callback) {
        this.callback = callback;
    }

    public boolean isAgreed() {
        return checkBox.isChecked();
    }

    /**
     * Asks the user to agree in a dialog; agreeing checks the box. The answer goes to
     * {@link AuthorizeCallback#onAuthorizeResult(boolean)}.
     */
    public void requestAuthorize(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请阅读并同意《用户协议》和《隐私政策》")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkBox.setChecked(true);
                        if (callback != null) {
                            callback.onAuthorizeResult(true);
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onAuthorizeResult(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Told about the user's agreement.
     */
    public interface AuthorizeCallback {

        /**
         * The answer to {@link #requestAuthorize(Activity)}.
         */
        void onAuthorizeResult(boolean isAgree);

        /**
         * The check box changed.
         */
        void onAgreeChanged(boolean isAgree);
    }
}
