/*
 * First step of changing the bound phone: shows the current number masked and a button that opens
 * ModifyBindedPhoneStep2Activity. The "phone" extra received here is passed on under the same key.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.UserSdk;
import com.zendevan.R;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

/**
 * 修改绑定的手机号 第一步
 */
public class ModifyBindedPhoneActivity extends ImmersiveActivity {

    private TextView phoneLabel;
    private CapsuleButton changeButton;
    private TitleBar titleBar;
    String cookie;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step1_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        cookie = PrefsUtil.getString(getApplication(), "Cookie");
        // May be null when the extra is absent; initViews passes it straight to PhoneMasker.mask,
        // so it must be read first.
        phoneNumber = getIntent().getStringExtra("phone");
        initViews();
        // Attached after initViews because changeButton is only assigned there; this activity is
        // not finished, so Back from step 2 returns here.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedPhoneActivity.this,
                        ModifyBindedPhoneStep2Activity.class);
                intent.putExtra("phone", phoneNumber);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        phoneLabel = findViewById(R.id.tvPhone);
        phoneLabel.setText("已绑定手机：" + PhoneMasker.mask(phoneNumber));
        changeButton = findViewById(R.id.btnChange);
        changeButton.setText("更改手机号");
        titleBar = findViewById(R.id.title_bar);

        // Init layout
        titleBar.setTitle("手机号");
    }
}
