package com.zendevan.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.AccountHelper;
import com.zendevan.ImmersiveActivity;
import com.zendevan.UserSdk;
import com.zendevan.util.TitleBar;

/**
 * Asks the user to agree to the license agreement and privacy statement before signing in. From
 * the red packet ("key_from_red_packet"), the prompt ("key_img_text") and button text
 * ("key_btn_text") come from the caller, and agreeing opens the login page.
 */
public class PrivacyStatementActivity extends ImmersiveActivity {

    private boolean fromRedPacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromRedPacket = getIntent().getBooleanExtra("key_from_red_packet", false);
        String prompt = getIntent().getStringExtra("key_img_text");
        String buttonText = getIntent().getStringExtra("key_btn_text");

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(UserSdk.getInstance().getPageColor());
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("隐私声明");
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(prompt)) {
            TextView promptView = new TextView(this);
            promptView.setText(prompt);
            promptView.setPadding(0, 0, 0, padding);
            content.addView(promptView);
        }
        TextView statement = new TextView(this);
        SpannableStringBuilder text = new SpannableStringBuilder("登录前请阅读并同意");
        appendLink(text, "《用户协议》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyProlicyActivity.launchLicenseAgreement(PrivacyStatementActivity.this);
            }
        });
        text.append("和");
        appendLink(text, "《隐私政策》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyProlicyActivity.launchPrivacyStatement(PrivacyStatementActivity.this);
            }
        });
        text.append("，我们将依据其中的约定处理您的个人信息。");
        statement.setText(text);
        statement.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(statement);

        Button agree = new Button(this);
        agree.setText(TextUtils.isEmpty(buttonText) ? "同意" : buttonText);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSdk.getInstance().setPrivacyAccepted(true);
                if (fromRedPacket) {
                    AccountHelper.openLogin(PrivacyStatementActivity.this);
                }
                finish();
            }
        });
        content.addView(agree);
        Button disagree = new Button(this);
        disagree.setText("不同意");
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(disagree);
        root.addView(content);
        setContentView(root);
    }

    private static void appendLink(SpannableStringBuilder builder, String title, ClickableSpan span) {
        int start = builder.length();
        builder.append(title);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
