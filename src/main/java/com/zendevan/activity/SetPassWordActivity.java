/*
 * Last step of phone registration: takes the phone number and SMS code from the intent, collects a
 * password, and sends all three with LoginConfig.appId as a register request. On success the
 * returned cookie is saved under "Cookie" in preferences before AccountHelper.fetchUserInfo runs.
 * On an error or a rejected reply, the SDK's captcha listener, if set, is told false. It reuses
 * the password-reset layout and changes only the title.
 */
package com.zendevan.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendador.ApiRequestFactory;
import com.rendador.LoginConfig;
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.AccountHelper;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsUtil;
import com.zendevan.ProgressHelper;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

import okhttp3.Request;

public class SetPassWordActivity extends ImmersiveActivity {
    EditText etPassword;
    private ImageView eyeButton;
    private FrameLayout clearLayout;
    private TitleBar titleBar;
    private CapsuleButton btnNext;
    private String phone;
    private String msgCode;
    private boolean passwordVisible=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);
        // With no intent, phone and msgCode stay null and are sent as null.
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            msgCode = getIntent().getStringExtra("msgCode");
        }
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        clearLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("设置登录密码");
        etPassword = (EditText) findViewById(R.id.et_new_password);
        eyeButton = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        btnNext = (CapsuleButton) findViewById(R.id.btn_next);

        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the clear button and enables Next; there is no minimum
                // length here, unlike the reset screen's six characters.
                String password = s.toString();
                if (!TextUtils.isEmpty(password) && password.length()>0) {
                    clearLayout.setVisibility(View.VISIBLE);
                    btnNext.setEnabled(true);
                } else {
                    clearLayout.setVisibility(View.GONE);
                    btnNext.setEnabled(false);
                }
            }
        });

        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        // Emptying the field also runs the watcher, which hides the clear button and disables
        // Next.
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
                clearLayout.setVisibility(View.GONE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated clicks within 300 ms
                if (ProgressHelper.isRecentCall(300)) return;
                // The password is read at click time, and the only check on it is the button's
                // enabled state, which needs non-empty text.
                RequestBuilder builder = ApiRequestFactory.getInstance().buildPhoneRegisterRequest(LoginConfig.appId, phone, etPassword.getText().toString(), msgCode);
                if (builder == null) return;
                builder.setCallback(new LoginResponseParser() {
                    // An error shows a fixed failure toast and reports false, with no data, to the
                    // captcha listener if one is registered.
                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        ToastUtil.showMessage("注册失败");
                        if (UserSdk.getInstance().getCaptchaListener() != null) {
                            UserSdk.getInstance().getCaptchaListener().onResult(false, null, null);
                        }
                    }

                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        // The listener is told false before the message is shown, and the message
                        // is shown only when a response object exists.
                        if (UserSdk.getInstance().getCaptchaListener() != null) {
                            UserSdk.getInstance().getCaptchaListener().onResult(false, null, null);
                        }
                        if (response != null) {
                            ToastUtil.showMessage(response.msg);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 response) {
                        super.parseResponse(response);
                        // The cookie is stored first; fetchUserInfo then runs with this activity,
                        // 3 and a success message.
                        PrefsUtil.putString(SetPassWordActivity.this, "Cookie", response.cookie);
                        AccountHelper.fetchUserInfo(SetPassWordActivity.this, 3, "注册成功");
                    }

                    @Override
                    public void onRequest(Request request) {
                        super.onRequest(request);
                        // A progress dialog is shown as soon as the request is issued.
                        ProgressHelper.show(SetPassWordActivity.this, "正在请求服务器...");
                    }
                });
            }
        });
    }

    /**
     * Same toggle as the reset screen, except that the cursor is not moved afterwards.
     */
    private void togglePasswordVisibility(){
        if (!passwordVisible) {
            eyeButton.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            passwordVisible = true;
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etPassword.setTypeface(Typeface.MONOSPACE);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            );
            etPassword.setTypeface(Typeface.MONOSPACE);
            eyeButton.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            passwordVisible = false;
        }
    }
}
