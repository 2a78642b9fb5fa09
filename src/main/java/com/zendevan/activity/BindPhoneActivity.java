/*
 * Lets the user bind a phone number, or change it, by requesting an SMS verification code and then
 * submitting the number with that code. A bindType of 1 (the default) picks the bind endpoints.
 * Any other value picks the change endpoints, and the code request also sends the editCode extra.
 * Two text watchers keep phoneValid and codeFilled current, and those flags decide whether the
 * send and bind buttons are enabled. A send reply with code 200 starts a 60-second countdown on
 * the main-thread Handler that relabels the send button until enableResend restores it. Every
 * request carries the stored Cookie and LoginConfig.appId.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.zendevan.UserSdk;
import com.zendevan.AccountHelper;
import com.zendevan.R;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

public class BindPhoneActivity extends ImmersiveActivity {
    private Button sendCodeButton;
    private CapsuleButton bindButton;
    private EditText phoneInput, verifyCodeInput;
    /**
     * Both flags are written only by the text watchers. The bind button needs both true, while the
     * send button depends on phoneValid alone.
     */
    private boolean phoneValid = false;
    private boolean codeFilled = false;
    String cookie;
    private TextView tipText;
    /**
     * Only the value 1 selects the bind endpoints. Every other value, including an unexpected one,
     * takes the change path.
     */
    private int bindType;
    private TitleBar titleBar;
    private Handler handler;
    private Runnable countdownRunnable;
    /**
     * Seconds left in the resend countdown. runCountdown sets it to 60 and each tick decrements
     * before displaying, so the label reads 60, 59, …, 0 over 60 ticks before enableResend
     * replaces it.
     */
    private int countdown;
    private ImageView clearCodeView;
    /**
     * Used only when sending the change-phone code, never in the final change request.
     */
    private String editCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_belongto_uc2345);
        // The cookie is read once here, so a cookie stored later is not seen until the activity is
        // recreated.
        cookie = PrefsUtil.getString(getApplication(), "Cookie");
        bindType = getIntent().getIntExtra("bindType", 1);
        editCode = getIntent().getStringExtra("editCode");
        // Created on the main thread in onCreate, so the countdown runnable runs on the UI thread
        // and may touch the button directly.
        handler = new Handler();
        initViews();
        setupListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
    }

    private void setupListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as invalid without calling PhoneMasker.
                if (!TextUtils.isEmpty(s) && PhoneMasker.isPhoneNumber(s.toString())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                // The send button is updated first because it depends only on the number. The bind
                // button then needs both flags.
                updateSendButton();
                updateBindButton();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code counts as filled, with no length or digit check.
                codeFilled = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearCodeView.setVisibility(View.GONE);
                }
                updateBindButton();
            }
        });

        clearCodeView.setOnClickListener(new View.OnClickListener() {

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

                // If the factory returns no builder, the click silently does nothing.
                RequestBuilder builder = null;
                if (bindType == 1) {
                    builder = ApiRequestFactory.getInstance().sendBindPhoneCode(cookie, LoginConfig.appId, phoneInput.getText().toString());
                } else {
                    builder = ApiRequestFactory.getInstance().sendEditPhoneCode(cookie, LoginConfig.appId, phoneInput.getText().toString(), editCode);
                }
                if (builder == null) {
                    return;
                }
                builder.execute(new LoginResponseParser() {

                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        if (!TextUtils.isEmpty(response.msg)) {
                            ToastUtil.show(response.msg);
                        }

                    }

                    @Override
                    public void parseResponse(Response2345 response) {

                        // This toast appears whatever response.code is. Only the countdown depends
                        // on code 200.
                        ToastUtil.show("发送手机验证码成功");

                        if (response.code == 200) {
                            startCountdown();
                        }
                    }
                });
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RequestBuilder builder = null;
                if (bindType == 1) {
                    // Both paths send only the phone and code; editCode is not passed here.
                    builder = ApiRequestFactory.getInstance().bindPhone(cookie, LoginConfig.appId, phoneInput.getText().toString(), verifyCodeInput.getText().toString());
                } else {
                    builder = ApiRequestFactory.getInstance().editPhone(cookie, LoginConfig.appId, phoneInput.getText().toString(), verifyCodeInput.getText().toString());
                }
                if (builder == null) {
                    return;
                }
                builder.execute(new LoginResponseParser() {

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                    }

                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        ToastUtil.showMessage(response.msg);
                    }

                    @Override
                    public void parseResponse(Response2345 response) {
                        super.parseResponse(response);
                        // Type 2 shows this message and tells the bind callback.
                        AccountHelper.fetchUserInfo(BindPhoneActivity.this, 2, "绑定手机号成功");
                    }
                });
            }
        });
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.etPhone);
        verifyCodeInput = (EditText) findViewById(R.id.etVerifyCode);
        tipText = (TextView) findViewById(R.id.txt_tip);
        sendCodeButton = (Button) findViewById(R.id.btnPhoneSendBindCode);
        bindButton = (CapsuleButton) findViewById(R.id.btnBinding);
        clearCodeView = (ImageView) findViewById(R.id.img_clear_code);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("绑定手机");
        // The help text resource is rendered as HTML, so markup in the string is kept.
        tipText.setText(Html.fromHtml(getString(R.string.help_phone_msg)));

        tipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:5550100");
                intent.setData(data);
                startActivity(intent);

            }
        });
    }

    private void updateBindButton() {
        if (codeFilled && phoneValid) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    @SuppressWarnings("deprecation")
    private void updateSendButton() {
        if (phoneValid) {
            sendCodeButton.setBackgroundDrawable(createButtonBackground(
                    UserSdk.getInstance().getButtonColor(),
                    UserSdk.getInstance().getButtonPressedColor()));
            // enableResend cancels any pending countdown tick, so editing the number while it
            // stays valid stops a running countdown and re-enables sending.
            enableResend();
            sendCodeButton.setEnabled(true);

            sendCodeButton.setText("获取验证码");
        } else {
            // An invalid number greys out and disables the button without cancelling a running
            // countdown.
            sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
            sendCodeButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown runnable so no tick runs after the activity is gone.
        enableResend();
    }

    protected void startCountdown() {
        // Cancels the previous runnable before replacing it, so a second send never leaves two
        // countdowns posting at once.
        if (handler != null && countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        countdownRunnable = new Runnable() {

            @Override
            public void run() {
                countdown--;
                sendCodeButton.setText(countdown + "秒后重发");
                if (countdown > 0) {
                    // Reposts this same runnable, so later removeCallbacks calls with
                    // countdownRunnable can stop it.
                    handler.postDelayed(this, 1000);
                } else {
                    enableResend();
                }
            }
        };
        runCountdown();
    }

    private void runCountdown() {
        countdown = 60;
        if (handler != null) {
            // The first tick runs after one second, while the 60 label below is shown at once.
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
            sendCodeButton.setText(60 + "秒后重发");
        }
    }

    /**
     * Called when the countdown reaches 0, when the number becomes valid and on destroy. The null
     * checks let it run even if the handler or views were never set.
     */
    private void enableResend() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            @SuppressWarnings("deprecation")
            Drawable bg = createButtonBackground(UserSdk.getInstance().getButtonColor(), UserSdk
                    .getInstance().getButtonPressedColor());
            sendCodeButton.setBackgroundDrawable(bg);
            sendCodeButton.setText("重新发送");
        }
    }
}
