package com.zendevan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.ApiRequestFactory;
import com.rendador.CookieParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.AccountHelper;
import com.zendevan.ActivityRequestCallback;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.R;
import com.zendevan.TitleClickable;
import com.zendevan.activity.LoginOrRegByMsgStep1Activity;
import com.zendevan.activity.PwdGetByLocalActivity;
import com.zendevan.library1.model.Response2345;

/**
 * Account tab of the login screen: a user name, email or phone with its password. After the
 * server answers a failed login with code 304, a picture captcha is shown and sent along.
 */
public class CommonLoginFragment extends Fragment implements TitleClickable {

    private EditText accountInput;
    private EditText passwordInput;
    private LinearLayout captchaRow;
    private EditText captchaInput;
    private ImageView captchaImage;
    /**
     * Session cookie of the first failed login; the captcha and later logins use it.
     */
    private String sessionId;
    private boolean captchaNeeded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        accountInput = new EditText(context);
        accountInput.setHint("手机号/用户名/邮箱");
        accountInput.setText(PrefsUtil.get(context.getApplicationContext(), "usercenter_name"));
        root.addView(accountInput);
        passwordInput = new EditText(context);
        passwordInput.setHint(R.string.login_password_hint);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordInput);

        captchaRow = new LinearLayout(context);
        captchaRow.setOrientation(LinearLayout.HORIZONTAL);
        captchaInput = new EditText(context);
        captchaInput.setHint(R.string.please_enter_verify_code);
        captchaRow.addView(captchaInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        captchaImage = new ImageView(context);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        captchaRow.addView(captchaImage, new LinearLayout.LayoutParams(padding * 6, padding * 3));
        captchaRow.setVisibility(View.GONE);
        root.addView(captchaRow);

        Button loginButton = new Button(context);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(loginButton);

        LinearLayout links = new LinearLayout(context);
        links.setOrientation(LinearLayout.HORIZONTAL);
        TextView forget = new TextView(context);
        forget.setText("忘记密码");
        forget.setPadding(0, padding, padding, padding);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PwdGetByLocalActivity.class));
            }
        });
        links.addView(forget);
        TextView register = new TextView(context);
        register.setText(R.string.register);
        register.setPadding(padding, padding, 0, padding);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginOrRegByMsgStep1Activity.class);
                intent.putExtra("type", "commonReg");
                startActivity(intent);
            }
        });
        links.addView(register);
        root.addView(links);
        return root;
    }

    private void login() {
        final String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String captcha = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getString(R.string.login_please_enter_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_password_hint));
            return;
        }
        if (captchaNeeded && TextUtils.isEmpty(captcha)) {
            ToastUtil.show(getString(R.string.please_enter_verify_code));
            return;
        }
        RequestBuilder request = ApiRequestFactory.getInstance()
                .buildPasswordLoginRequest(sessionId, account, password, captcha, captchaNeeded);
        if (request == null) {
            return;
        }
        request.setCallback(new ActivityRequestCallback(getActivity(), "正在登录..") {
            @Override
            public void parseResponse(Response2345 response) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                PrefsUtil.save(activity.getApplication(), "Cookie", response.cookie);
                PrefsUtil.save(activity.getApplication(),
                        PhoneMasker.isPhone(account) ? "usercenter_phone" : "usercenter_name", account);
                AccountHelper.fetchUserInfo(activity, 1, "登录成功");
                activity.setResult(2345);
                activity.finish();
            }

            @Override
            public void parseLoginResponse(Response2345 response) {
                ToastUtil.show(response.msg);
                passwordInput.setText("");
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = response.Set_Cookie;
                }
                if (captchaNeeded || response.code == 304) {
                    captchaNeeded = true;
                    captchaRow.setVisibility(View.VISIBLE);
                    captchaInput.setText("");
                    refreshCaptcha();
                }
            }
        });
    }

    private void refreshCaptcha() {
        RequestBuilder request = ApiRequestFactory.getInstance()
                .buildImageRequest(sessionId, captchaImage, R.drawable.login_refresh_img_belongto_uc2345);
        if (request != null) {
            request.setCallback(new CookieParser());
        }
    }

    @Override
    public void onTitleClick() {
        Activity activity = getActivity();
        if (activity == null || accountInput == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        }
    }
}
