package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.ApiRequestFactory;
import com.rendador.LoginConfig;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.AccountHelper;
import com.zendevan.ActivityRequestCallback;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.ApiResponse;
import com.zendevan.util.TitleBar;

/**
 * Second step of SMS login or registration: an SMS code is sent to the phone checked in step 1,
 * and the user enters it (plus a password when registering). Extras: "phone", "mSessionId" (the
 * session cookie of step 1), "fromType" ("login" for a registered phone, "reg" or "commonReg"
 * otherwise) and "requestCode". On success the user info is fetched and the screen returns 2345.
 */
public class LoginOrRegByMsgStep2Activity extends ImmersiveActivity {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler handler = new Handler();
    private String phone;
    private String sessionCookie;
    private boolean registered;
    private EditText codeInput;
    private EditText passwordInput;
    private Button resendButton;
    private int countdown;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                resendButton.setText(countdown + "秒后重发");
                handler.postDelayed(this, 1000);
            } else {
                resendButton.setText("重新发送");
                resendButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        sessionCookie = getIntent().getStringExtra("mSessionId");
        registered = "login".equals(getIntent().getStringExtra("fromType"));

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(UserSdk.getInstance().getPageColor());
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(registered ? "短信登录" : "注册");
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        TextView tip = new TextView(this);
        tip.setText("验证码已发送至 " + PhoneMasker.mask(phone));
        form.addView(tip);
        codeInput = new EditText(this);
        codeInput.setHint("请输入短信验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        form.addView(codeInput);
        if (!registered) {
            passwordInput = new EditText(this);
            passwordInput.setHint("请设置登录密码");
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            form.addView(passwordInput);
        }
        resendButton = new Button(this);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        form.addView(resendButton);
        Button submit = new Button(this);
        submit.setText(registered ? "登录" : "注册");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(submit);
        root.addView(form);
        setContentView(root);

        sendCode();
    }

    private void sendCode() {
        RequestBuilder request = registered
                ? ApiRequestFactory.getInstance().buildSignedPhoneRequest(LoginConfig.appId, phone, sessionCookie, null)
                : ApiRequestFactory.getInstance().buildSignedDataRequest(LoginConfig.appId, phone, sessionCookie, null);
        if (request == null) {
            return;
        }
        resendButton.setEnabled(false);
        request.setCallback(new ActivityRequestCallback(this, "") {
            @Override
            public void onDelivered(ApiResponse response) {
                if (!TextUtils.isEmpty(response.Set_Cookie)) {
                    sessionCookie = response.Set_Cookie;
                }
                countdown = COUNTDOWN_SECONDS;
                handler.removeCallbacks(countdownTick);
                handler.post(countdownTick);
            }

            @Override
            public void onFailure(ApiResponse response) {
                resendButton.setEnabled(true);
                resendButton.setText("重新发送");
                ToastUtil.show(response.msg);
            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
                resendButton.setEnabled(true);
                resendButton.setText("重新发送");
            }
        });
    }

    private void submit() {
        String code = codeInput.getText().toString().trim();
        String password = passwordInput == null ? "" : passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入短信验证码");
            return;
        }
        if (!registered && TextUtils.isEmpty(password)) {
            ToastUtil.show("请设置登录密码");
            return;
        }
        RequestBuilder request = registered
                ? ApiRequestFactory.getInstance().buildPhoneSmsRequest(sessionCookie, LoginConfig.appId, code, password)
                : ApiRequestFactory.getInstance().buildPhoneCodeRequest(sessionCookie, LoginConfig.appId, code, password);
        if (request == null) {
            return;
        }
        request.setCallback(new ActivityRequestCallback(this, "正在登录..", true) {
            @Override
            public void onDelivered(ApiResponse response) {
                PrefsUtil.save(getApplication(), "Cookie", response.cookie);
                PrefsUtil.save(getApplication(), "usercenter_phone", phone);
                AccountHelper.fetchUserInfo(LoginOrRegByMsgStep2Activity.this, 1, "登录成功");
                setResult(2345);
                finish();
            }

            @Override
            public void onFailure(ApiResponse response) {
                ToastUtil.show(response.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
