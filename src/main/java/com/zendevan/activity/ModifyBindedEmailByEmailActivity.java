/*
 * Verification step for changing the bound email: the user asks for a code, types it, and Next
 * checks it before opening ModifyBindedEmailByEmailModifyActivity with that code. Both requests
 * send the cookie that login stored under "Cookie" along with LoginConfig.appId. A successful send
 * starts a 60-second countdown on the send button, driven by a Handler; onStop and onDestroy stop
 * it and enable the button again.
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

public class ModifyBindedEmailByEmailActivity extends ImmersiveActivity {

    private String email;
    private EditText codeInput;
    private CapsuleButton nextButton;
    private TextView tipText;
    private Button sendCodeButton;
    private ImageView clearCodeView;
    /**
     * Mirrors whether the code field is non-empty and is read only by updateNextButton.
     */
    private boolean hasInput = false;
    /**
     * Counts down from 60 to 0, one step per tick of countdownTask.
     */
    private int countdownSeconds;
    private Handler handler;
    private TextView emailText;
    /**
     * Holds the runnable currently posted, which removeCallbacks needs in order to cancel it.
     */
    private Runnable countdownTask;

    String cookie;

    private TitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_by_email_belongto_uc2345);

        // The cookie is read once, here, and reused for every request this screen sends.
        cookie = PrefsUtil.getString(getApplication(), "Cookie");
        email = getIntent().getStringExtra("extra_email");
        handler = new Handler();
        initViews();
        initListeners();
        View view = findViewById(R.id.ll_content);
        view.setBackgroundColor(UserSdk.getInstance().getPageColor());
        // The send button's idle background is built from the link and accent colors;
        // stopCountdown restores the same background.
        sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
    }

    private void initListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit, including the clear button's setText(""), so clearing also
                // hides the clear icon and disables Next.
                hasInput = !TextUtils.isEmpty(editable);
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    clearCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearCodeView.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
        clearCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeInput.setText("");
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildTokenRequest(cookie, LoginConfig.appId);
                // With no builder the tap does nothing and gives no feedback.
                if (requestBuilder == null) {
                    return;
                }
                requestBuilder.setCallback(new LoginResponseParser<Response2345>() {
                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        // On a login-level failure the server's msg is shown only when it is
                        // non-empty.
                        if(!TextUtils.isEmpty(response.msg)) {
                            ToastUtil.show(response.msg);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 response2345) {
                        super.parseResponse(response2345);
                        // The success toast shows for any parsed response, but the countdown
                        // starts only when code is 200.
                        ToastUtil.show("发送邮箱验证码（验证）成功");
                        if(response2345.code == 200) {
                            startCountdown();
                        }
                    }
                });
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when ProgressHelper.isRecentCall(300L) returns true.
                if (ProgressHelper.isRecentCall(300L)) {
                    return;
                }
                // The code is read once at tap time, so edits before the response arrives do not
                // change what is passed on.
                final String verifyCode = codeInput.getText().toString();
                // The typed code is sent with the cookie for checking before moving on to the
                // modify screen.
                RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildSmsSessionRequest(cookie, LoginConfig.appId, verifyCode);
                if (requestBuilder == null) {
                    return;
                }
                requestBuilder.setCallback(new LoginResponseParser<Response2345>() {
                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        if(!TextUtils.isEmpty(response.msg)) {
                            ToastUtil.show(response.msg);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 response2345) {
                        super.parseResponse(response2345);
                        ToastUtil.show("验证成功");
                        Intent intent = new Intent(ModifyBindedEmailByEmailActivity.this,ModifyBindedEmailByEmailModifyActivity.class);
                        // The next screen receives the checked code and "from" set to "email".
                        intent.putExtra("verify_code",verifyCode);
                        intent.putExtra("from", "email");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void initViews() {
        codeInput = (EditText) findViewById(R.id.etVerifyCode);
        tipText = (TextView) findViewById(R.id.txt_tip);
        sendCodeButton = (Button) findViewById(R.id.btnSendVerifyCode);
        nextButton = (CapsuleButton) findViewById(R.id.btnNext);
        clearCodeView = (ImageView) findViewById(R.id.img_clear_code);
        emailText = (TextView) findViewById(R.id.tvEmail);
        emailText.setText("已绑定邮箱：" + PhoneMasker.maskEmail(email));
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("邮箱验证");

        // The tip text comes from an HTML string resource, so its markup is rendered.
        tipText.setText(Html.fromHtml(this
                .getString(R.string.help_phone_msg)));
    }

    private void updateNextButton() {
        // Next is enabled exactly when the code field holds text.
        if (hasInput) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    protected void startCountdown() {
        // The pending tick is removed before a new runnable replaces the field, so only one
        // countdown runs.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Trace: resetCountdown shows 60, and the first tick a second later shows 59; the
                // tick that reaches 0 briefly shows 0 and then calls stopCountdown, about 60
                // seconds after the start.
                countdownSeconds--;
                sendCodeButton.setText(countdownSeconds + "秒后重发");
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        // Resetting after the new runnable is assigned makes the first delayed post use the new
        // task.
        resetCountdown();
    }

    private void resetCountdown() {
        // Each start resets to 60, whatever remained from an earlier run.
        countdownSeconds = 60;
        if (handler != null) {
            handler.postDelayed(countdownTask, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            // While counting, the button is disabled and shows a plain color resource in place of
            // the built drawable.
            sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
            sendCodeButton.setText("60秒后重发");
        }
    }

    /**
     * Cancels the pending tick and makes the button sendable again; it is safe to call when no
     * countdown is running.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the countdown, so the button is enabled again when the user
        // comes back.
        stopCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stopped here, so no tick is left posted after the activity is destroyed.
        stopCountdown();
    }
}
