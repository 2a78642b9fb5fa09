/*
 * Final step of password recovery: takes the verification code, its source ("from") and the
 * session cookie from the intent, lets the user type and reveal a new password, and submits all
 * four together. Text changes drive the clear button and the Next button. A successful reply
 * broadcasts the login-success action within this app's package and opens
 * LoginWithoutRegisterActivity.
 */
package com.zendevan.activity;

import android.content.Intent;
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
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ImmersiveActivity;
import com.zendevan.ProgressHelper;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

public class PwdResetActivity extends ImmersiveActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private EditText etNewPassword;
    private FrameLayout clearAccountLayout;
    private ImageView eyeButton;
    private CapsuleButton btnNext;
    private String newPassword;
    /**
     * Tracks which input type the field has now; the eye button flips the input type and the icon
     * together.
     */
    private boolean passwordVisible = false;
    private String from;
    private String code;
    private String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        from = getIntent().getStringExtra("from");
        code = getIntent().getStringExtra("code");
        cookie = getIntent().getStringExtra("Cookie");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("重设密码");
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        clearAccountLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        clearAccountLayout.setOnClickListener(this);
        eyeButton = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        eyeButton.setOnClickListener(this);
        // The watcher is added before btnNext is looked up; it fires only on later text changes,
        // after onCreate has assigned btnNext.
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows whenever there is text and hides as soon as the field
                // empties, including when the clear button itself empties it.
                if (!TextUtils.isEmpty(s)) {
                    clearAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    clearAccountLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next needs at least six characters: "abc12" keeps it disabled and "abc123"
                // enables it.
                if (!TextUtils.isEmpty(s) && s.length() >= 6) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
        btnNext = (CapsuleButton) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 300 ms
        if (ProgressHelper.isRecentCall(300)) return;
        int id = v.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            etNewPassword.setText("");
            clearAccountLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_pwd_reset_eye) {
            togglePasswordVisibility();
        } else if (id == R.id.btn_next) {
            submitReset();
        }
    }

    private void submitReset() {
        newPassword = etNewPassword.getText().toString();
        // Only emptiness is checked here; the six-character minimum is enforced only through the
        // Next button's enabled state.
        if (!isPasswordNotEmpty(newPassword)) {
            return;
        }

        RequestBuilder builder = ApiRequestFactory.getInstance().buildCaptchaVerifyRequest(cookie, from, code, newPassword);

        // A null builder ends the submit silently, with no message.
        if (builder == null) return;
        // Read into a final local so the anonymous callback can use it.
        final String packageName = getPackageName();
        builder.setCallback(new LoginResponseParser() {
            @Override
            public void parseResponse(Response2345 response) {
                super.parseResponse(response);
                ToastUtil.show("重置密码成功");
                Intent i = new Intent();
                // Restricting the broadcast to this package means only receivers in this app get
                // it; with an empty name it goes out without that restriction.
                if (!TextUtils.isEmpty(packageName)) {
                    i.setPackage(packageName);
                }
                i.setAction("com.usercenter.loginsuccess");
                PwdResetActivity.this.sendBroadcast(i);
                // The reset screen stays in the back stack, since finish is not called here.
                Intent loginIntent = new Intent(PwdResetActivity.this, LoginWithoutRegisterActivity.class);
                PwdResetActivity.this.startActivity(loginIntent);
            }
            @Override
            public void parseLoginResponse(Response2345 response) {
                super.parseLoginResponse(response);
                // A failure shows the server's message after a fixed prefix.
                ToastUtil.show("重置密码失败:" + response.msg);
            }

        });
    }

    private void togglePasswordVisibility() {
        // Switching between the visible-password and password variations shows or masks the
        // characters; the typeface is set to monospace in both branches, so the font stays the
        // same when toggling.
        if (!passwordVisible) {
            eyeButton.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            passwordVisible = true;
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etNewPassword.setTypeface(Typeface.MONOSPACE);
        } else {
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            );
            etNewPassword.setTypeface(Typeface.MONOSPACE);
            eyeButton.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            passwordVisible = false;
        }
        // Puts the cursor after the last character once the input type has changed.
        etNewPassword.setSelection(etNewPassword.getText().length());
    }

    private boolean isPasswordNotEmpty(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return false;
        }
        return true;
    }
}
