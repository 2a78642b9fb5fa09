package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.User;
import com.zendevan.util.TitleBar;

/**
 * Before the bound email is changed, the user proves the account by the current email or by the
 * bound phone; this screen offers both. The "userInfo" extra is the account.
 */
public class ModifyBindedEmailSelectWaysActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final User user = (User) getIntent().getSerializableExtra("userInfo");
        if (user == null) {
            finish();
            return;
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(UserSdk.getInstance().getPageColor());
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选择验证方式");
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView byEmail = new TextView(this);
        byEmail.setPadding(padding, padding, padding, padding);
        byEmail.setText("通过邮箱验证：" + PhoneMasker.maskEmail(user.getEmail()));
        byEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByEmailActivity.class);
                intent.putExtra("extra_email", user.getEmail());
                startActivity(intent);
            }
        });
        root.addView(byEmail);

        TextView byPhone = new TextView(this);
        byPhone.setPadding(padding, padding, padding, padding);
        byPhone.setText("通过手机验证：" + PhoneMasker.mask(user.getPhone()));
        byPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByPhoneActivity.class);
                intent.putExtra("extra_mobile", user.getPhone());
                startActivity(intent);
            }
        });
        root.addView(byPhone);
        setContentView(root);
    }
}
