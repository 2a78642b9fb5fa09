/*
 * Verifies the user with a code sent to the already bound phone before the bound email can be
 * changed. The masked number is shown, the send button requests a code through
 * buildSessionRequest, and a 200 reply starts a 60-second resend countdown shared through
 * countdownSeconds, handler and countdownRunnable. The next button is enabled while the code field
 * holds text; it submits that code through buildSmsBindRequest and, on success, opens
 * ModifyBindedEmailByEmailModifyActivity with the code and an origin of "phone". onStop and
 * onDestroy both stop the countdown.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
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
import com.zendevan.ProgressHelper;
import com.zendevan.UserSdk;
import com.zendevan.R;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

/**
 * 修改绑定的邮箱：先通过手机验证
 */
public class ModifyBindedEmailByPhoneActivity extends ImmersiveActivity {

    private TextView phoneLabel;
    private EditText verifyCodeInput;
    private TextView tipText;
    private Button sendCodeButton;
    private CapsuleButton nextButton;
    private ImageView clearCodeImage;
    private TitleBar titleBar;
    /**
     * Taken from the "extra_mobile" extra and used only to build the masked label.
     */
    private String phoneNumber;
    String cookie;
    private int countdownSeconds;
    private Handler handler;
    private Runnable countdownRunnable;
    private boolean codeNotEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        cookie = PrefsUtil.getString(getApplication(), "Cookie");
        // May be null when the extra is absent; initViews passes it straight to PhoneMasker.mask,
        // so it must be read before initViews runs.
        phoneNumber = getIntent().getStringExtra("extra_mobile");
        // Must exist before a send reply arrives, because prepareCountdown posts its ticks through
        // it.
        handler = new Handler();
        initViews();
        bindListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        // Sending needs no input on this screen, so the send button gets its enabled colors as
        // soon as the screen opens.
        sendCodeButton.setBackgroundDrawable(createBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
    }

    private void bindListeners() {
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness gates the next button; the code's format is left to the server.
                codeNotEmpty = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearCodeImage.setVisibility(View.GONE);
                }
                updateNextState();
            }
        });

        clearCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers the watcher above, which hides the icon and disables
                // next.
                verifyCodeInput.setText("");
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries only the cookie and app id, not the number shown on screen;
                // a null builder ends the tap with no request and no message.
                RequestBuilder builder = ApiRequestFactory.getInstance().buildSessionRequest(cookie, LoginConfig.appId);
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
                        ToastUtil.show("发送手机验证码（验证）成功");
                        // Only code 200 starts the countdown; with any other code the send button
                        // stays enabled for another try.
                        if (Response2345.code == 200) {
                            prepareCountdown();
                        }
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ProgressHelper.isRecentCall(300L) returns true the tap is dropped before
                // any request is built.
                if (ProgressHelper.isRecentCall(300L)) {
                    return;
                }
                // Read once here and captured as final so the success callback can forward it.
                final String verifyCode = verifyCodeInput.getText().toString();
                RequestBuilder builder = ApiRequestFactory.getInstance().buildSmsBindRequest(cookie, LoginConfig.appId, verifyCode);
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
                        ToastUtil.show("验证成功");
                        Intent intent = new Intent(ModifyBindedEmailByPhoneActivity.this, ModifyBindedEmailByEmailModifyActivity.class);
                        // The code sent in the request is passed on, even if the field is edited
                        // while the request is in flight. The next screen sends this code with
                        // "from" set to "phone". This activity is not finished, so Back returns
                        // here.
                        intent.putExtra("verify_code", verifyCode);
                        intent.putExtra("from", "phone");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void initViews() {
        verifyCodeInput = findViewById(R.id.etVerifyCode);
        tipText = findViewById(R.id.txt_tip);
        sendCodeButton = findViewById(R.id.btnPhoneSendBindCode);
        nextButton = findViewById(R.id.btnNext);
        clearCodeImage = findViewById(R.id.img_clear_code);
        phoneLabel = findViewById(R.id.tvPhone);
        phoneLabel.setText("已绑定手机：" + PhoneMasker.mask(phoneNumber));
        titleBar = findViewById(R.id.title_bar);

        // Init layout
        titleBar.setTitle("手机验证");
        // Help text comes from the help_phone_msg string and is rendered as HTML.
        tipText.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
    }

    private void updateNextState() {
        // The button follows codeNotEmpty alone; no length or format check is made.
        if (codeNotEmpty) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    protected void prepareCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        // Each tick lowers the count and relabels: from the 60 set in startCountdown, 59 appears
        // after one second, and the tick that reaches 0 calls stopCountdown, which replaces the
        // label with "重新发送".
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                sendCodeButton.setText(countdownSeconds + "秒后重发");
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        // The field is assigned before this call because startCountdown posts countdownRunnable.
        startCountdown();
    }

    private void startCountdown() {
        // Always restarts from 60, even after onStop ended an earlier countdown partway through.
        countdownSeconds = 60;
        if (handler != null) {
            // The first tick comes one second later so the 60 label stays visible for a full
            // second.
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
            // Ends any pending tick; countdownSeconds is left at whatever value it had.
            handler.removeCallbacks(countdownRunnable);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundDrawable(createBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, including by opening the email screen, ends the countdown and
        // re-enables sending, so on return the button reads "重新发送" instead of continuing the
        // count.
        stopCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeated here; a second stopCountdown call only removes an already removed callback and
        // sets the same button state again.
        stopCountdown();
    }
}
