/*
 * Shows the masked email of the User passed as "userInfo" and routes the modify button: a user
 * without a bound phone goes to email verification with just the email, otherwise to a chooser
 * that receives the whole User.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.UserSdk;
import com.zendevan.R;
import com.zendevan.library1.model.User;
import com.zendevan.util.TitleBar;

public class ModifyBindedEmailActivity extends ImmersiveActivity{

    private TitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        // The User extra is required; getEmail and isBindPhone are called on it with no null
        // check.
        final User user = (User) getIntent().getSerializableExtra("userInfo");
        LinearLayout llSingleEmail = (LinearLayout) findViewById(R.id.llSingleEmail);
        LinearLayout llBoth = (LinearLayout) findViewById(R.id.llBoth);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("邮箱");
        // Only the single-email layout is ever shown here; llBoth is always hidden.
        llSingleEmail.setVisibility(View.VISIBLE);
        llBoth.setVisibility(View.GONE);
        TextView tvShowBindedEmail = (TextView) findViewById(R.id.tvShowBindedEmail);
        String email = user.getEmail();
        tvShowBindedEmail.setText("已绑定邮箱：" + PhoneMasker.maskEmail(email));
        findViewById(R.id.btnModifyEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is decided at tap time from the same User object that was read in
                // onCreate.
                if(!user.isBindPhone()) {
                    Intent intent = new Intent(ModifyBindedEmailActivity.this, ModifyBindedEmailByEmailActivity.class);
                    intent.putExtra("extra_email", user.getEmail());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ModifyBindedEmailActivity.this, ModifyBindedEmailSelectWaysActivity.class);
                    intent.putExtra("userInfo", user);
                    startActivity(intent);
                }
            }
        });
    }

}
