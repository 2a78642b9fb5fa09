/*
 * Lets the user enter a new email address, request a code for it, and submit that code to change
 * the account's bound email. Two text watchers keep the emailValid and codeNotEmpty flags current
 * and recompute which buttons are enabled. The send button posts an email-code request that
 * carries the code and origin handed over by the previous screen, and a 200 reply starts a
 * 60-second countdown driven by handler and countdownRunnable. The bind button submits the email
 * and the typed code, then calls AccountHelper.fetchUserInfo, and onDestroy stops the countdown so
 * no tick outlives the screen.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.ApiRequestFactory;
import com.rendador.LoginConfig;
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.UserSdk;
import com.zendevan.AccountHelper;
import com.zendevan.R;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

public class ModifyBindedEmailByEmailModifyActivity extends ImmersiveActivity {

    private EditText emailInput;
    private EditText verifyCodeInput;
    private Button sendCodeButton;
    private CapsuleButton bindButton;
    private TextView tipText;
    private ImageView clearCodeImage;
    private TitleBar titleBar;
    /**
     * Code and origin arrive in the "verify_code" and "from" extras and are forwarded unchanged
     * with every send request; either may be null when the screen is opened without them.
     */
    private String verifyCodeExtra;
    private String fromExtra;
    String cookie;
    /**
     * Seconds left before another send is allowed; it starts at 0, so the send button can be
     * enabled before any code has been sent, and updateSendButton keeps it disabled while this is
     * above 0.
     */
    private int countdownSeconds;
    private Handler handler;
    private Runnable countdownRunnable;
    private boolean emailValid = false;
    private boolean codeNotEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email_belongto_uc2345);
        cookie = PrefsUtil.getString(getApplication(), "Cookie");
        verifyCodeExtra = getIntent().getStringExtra("verify_code");
        fromExtra = getIntent().getStringExtra("from");
        // Created here because prepareCountdown posts its ticks through this handler; it uses the
        // looper of the thread running onCreate.
        handler = new Handler();
        // initViews must run first because bindListeners attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
    }

    private void bindListeners() {
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null or empty field counts as invalid without calling
                // PhoneMasker.isValidEmail.
                if (!TextUtils.isEmpty(s) && PhoneMasker.isValidEmail(s.toString())) {
                    emailValid = true;
                } else {
                    emailValid = false;
                }
                // Both buttons are refreshed on each edit, so an address turning invalid disables
                // send and bind at once.
                updateSendButton();
                updateSubmitState();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; the code's length and format are left to the
                // server.
                codeNotEmpty = !TextUtils.isEmpty(s);
                // The clear icon is shown exactly while the field holds text.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearCodeImage.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });

        clearCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides this icon and disables
                // the bind button.
                verifyCodeInput.setText("");
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read at tap time; a null builder from the factory ends the tap
                // with no request and no message.
                RequestBuilder builder = ApiRequestFactory.getInstance().buildEmailRequest(cookie, LoginConfig.appId,
                        emailInput.getText().toString(), verifyCodeExtra, fromExtra);
                if (builder == null) return;
                builder.setCallback(new LoginResponseParser() {
                    @Override
                    public void parseLoginResponse(Response2345 loginInfo) {
                        super.parseLoginResponse(loginInfo);
                        // A non-empty msg in this callback is shown as a toast; an empty one shows
                        // nothing.
                        if (!TextUtils.isEmpty(loginInfo.msg)) {
                            ToastUtil.show(loginInfo.msg);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 Response2345) {
                        super.parseResponse(Response2345);
                        ToastUtil.show("发送邮箱验证码（修改）成功");
                        // Only code 200 starts the countdown; with any other code no countdown
                        // begins and the send button keeps its current state.
                        if (Response2345.code == 200) {
                            prepareCountdown();
                        }
                    }
                });
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and code are read when tapped; the extras from the previous screen are not
                // part of this request.
                RequestBuilder builder = ApiRequestFactory.getInstance().buildEmailVerifyRequest(cookie, LoginConfig.appId, emailInput.getText().toString(), verifyCodeInput.getText().toString());
                if (builder == null) return;
                builder.setCallback(new LoginResponseParser() {
                    @Override
                    public void parseLoginResponse(Response2345 loginInfo) {
                        super.parseLoginResponse(loginInfo);
                        if (!TextUtils.isEmpty(loginInfo.msg)) {
                            ToastUtil.show(loginInfo.msg);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 Response2345) {
                        super.parseResponse(Response2345);
                        // Completion is handed to AccountHelper.fetchUserInfo with this activity,
                        // the value 2 and a success message; nothing else in this callback runs
                        // after it.
                        AccountHelper.fetchUserInfo(ModifyBindedEmailByEmailModifyActivity.this, 2, "修改邮箱成功");
                    }
                });
            }
        });
    }

    private void initViews() {
        emailInput = findViewById(R.id.etEmail);
        verifyCodeInput = findViewById(R.id.etVerifyCode);
        tipText = findViewById(R.id.txt_tip);
        sendCodeButton = findViewById(R.id.btnPhoneSendBindCode);
        bindButton = findViewById(R.id.btnBinding);
        clearCodeImage = findViewById(R.id.img_clear_code);
        titleBar = findViewById(R.id.title_bar);

        // Init layout
        titleBar.setTitle("绑定邮箱");
        tipText.setText("我没有收到邮件:\n" +
                "1.请检查邮箱地址是否正确\n" +
                "2.检查你的邮件垃圾箱\n" +
                "3.请在邮箱设置中将\u201Cusercenter.example\u201D添加到白名单后再点击\n" +
                "4.若仍未收到，请稍后点击重新发送");
    }

    private void updateSubmitState() {
        // Binding needs both a valid address and a non-empty code; either flag being false
        // disables the button.
        if (codeNotEmpty && emailValid) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    private void updateSendButton() {
        // A valid address alone is not enough while a countdown runs: with countdownSeconds at 42
        // the button stays disabled even after the address is corrected.
        if (emailValid && countdownSeconds <= 0) {
            sendCodeButton.setBackgroundDrawable(createBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * Removes the pending tick, then builds a fresh tick runnable and replaces the field, so only one
     * countdown runs.
     */
    protected void prepareCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: startCountdown shows "60秒后重发", each tick one second later lowers the
                // count and relabels, so 59 appears after 1 s, and the tick that reaches 0 calls
                // stopCountdown instead of posting again, about 60 s after the start.
                countdownSeconds--;
                sendCodeButton.setText(countdownSeconds + "秒后重发");
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        // startCountdown posts the runnable just assigned, so the field has to be replaced before
        // this call.
        startCountdown();
    }

    private void startCountdown() {
        // Resetting to 60 here means every restart, including one after an early stop, begins a
        // full minute.
        countdownSeconds = 60;
        if (handler != null) {
            // The first tick is delayed one second so the "60秒后重发" label set below stays up for a
            // full second.
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
            sendCodeButton.setText(countdownSeconds + "秒后重发");
        }
    }

    private void stopCountdown() {
        if (handler != null) {
            // Removing the callback lets this end a countdown early, as onDestroy does;
            // countdownSeconds is not reset here.
            handler.removeCallbacks(countdownRunnable);
        }
        if (sendCodeButton != null) {
            // The button is re-enabled regardless of emailValid; the next email edit re-evaluates
            // it through updateSendButton.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundDrawable(createBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable cannot touch the button once the screen is
        // destroyed.
        stopCountdown();
    }
}
