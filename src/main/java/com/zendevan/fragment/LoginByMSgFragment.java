package com.zendevan.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import com.rendador.AuthListener;
import com.rendador.LoginRequest;
import com.melrevik.util.ToastUtil;
import com.zendevan.AccountHelper;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.ProgressHelper;
import com.zendevan.TitleClickable;
import com.zendevan.library1.model.User;

/**
 * SMS tab of the login screen, driven by {@link LoginRequest}: the phone is checked and an SMS
 * code sent (with a picture captcha first when the server asks for one); the code then signs the
 * user in, registering a new phone on the way.
 */
public class LoginByMSgFragment extends Fragment implements AuthListener, TitleClickable {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler handler = new Handler();
    private LoginRequest loginRequest;
    private EditText phoneInput;
    private LinearLayout captchaRow;
    private ImageView captchaImage;
    private EditText captchaInput;
    private EditText codeInput;
    private Button sendButton;
    private int countdown;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                sendButton.setText(countdown + "秒后重发");
                handler.postDelayed(this, 1000);
            } else {
                sendButton.setText("获取验证码");
                sendButton.setEnabled(true);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        phoneInput = new EditText(context);
        phoneInput.setHint("请输入手机号");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneInput);

        captchaRow = new LinearLayout(context);
        captchaRow.setOrientation(LinearLayout.HORIZONTAL);
        captchaInput = new EditText(context);
        captchaInput.setHint("请输入图片验证码");
        captchaRow.addView(captchaInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        captchaImage = new ImageView(context);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginRequest.refresh();
            }
        });
        captchaRow.addView(captchaImage, new LinearLayout.LayoutParams(padding * 6, padding * 3));
        captchaRow.setVisibility(View.GONE);
        root.addView(captchaRow);

        LinearLayout codeRow = new LinearLayout(context);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeInput = new EditText(context);
        codeInput.setHint("请输入短信验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText("获取验证码");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        codeRow.addView(sendButton);
        root.addView(codeRow);

        Button loginButton = new Button(context);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(loginButton);

        loginRequest = new LoginRequest(this);
        return root;
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        if (!PhoneMasker.isPhone(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (captchaRow.getVisibility() == View.VISIBLE) {
            String captcha = captchaInput.getText().toString().trim();
            if (TextUtils.isEmpty(captcha)) {
                ToastUtil.show("请输入图片验证码");
                return;
            }
            loginRequest.login(phone, captcha);
        } else {
            loginRequest.sendRequest(phone);
        }
    }

    private void login() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入短信验证码");
            return;
        }
        loginRequest.register(code, "");
    }

    private void startCountdown() {
        countdown = COUNTDOWN_SECONDS;
        sendButton.setEnabled(false);
        handler.removeCallbacks(countdownTick);
        handler.post(countdownTick);
    }

    @Override
    public void onTitleClick() {
        Activity activity = getActivity();
        if (activity == null || phoneInput == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPhoneCheckStart() {
        sendButton.setEnabled(false);
    }

    @Override
    public void onPhoneChecked(String phone, boolean registered) {
    }

    @Override
    public void onPhoneCheckFailed(int code, String msg) {
        sendButton.setEnabled(true);
        ToastUtil.show(msg);
    }

    @Override
    public void onSmsSending(boolean withCaptcha) {
        sendButton.setEnabled(false);
    }

    @Override
    public void onSmsSent(boolean withCaptcha) {
        if (isAdded()) {
            captchaRow.setVisibility(View.GONE);
            startCountdown();
        }
    }

    @Override
    public void onSmsFailed(boolean withCaptcha, int code, String msg) {
        sendButton.setEnabled(true);
        ToastUtil.show(msg);
    }

    @Override
    public void onCaptchaRequired() {
        sendButton.setEnabled(true);
        captchaRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCaptchaLoading() {
    }

    @Override
    public void onCaptchaLoaded(Bitmap bitmap) {
        if (isAdded()) {
            captchaImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCaptchaFailed(int code, String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onRegisterStart() {
        ProgressHelper.show(getActivity(), "正在登录..");
    }

    @Override
    public void onRegisterFailed(int code, String msg) {
        ProgressHelper.dismiss();
        ToastUtil.show(msg);
    }

    /**
     * Signed in: the cookie is kept and the user info is fetched for the host.
     */
    @Override
    public void onUserInfo(User user, String cookie) {
        ProgressHelper.dismiss();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        PrefsUtil.save(activity.getApplication(), "Cookie", cookie);
        PrefsUtil.save(activity.getApplication(), "usercenter_phone", phoneInput.getText().toString().trim());
        AccountHelper.fetchUserInfo(activity, 1, "登录成功");
        activity.setResult(2345);
        activity.finish();
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        ProgressHelper.dismiss();
        ToastUtil.show(errMsg);
    }

    @Override
    public void onFinish() {
        ProgressHelper.dismiss();
    }
}
