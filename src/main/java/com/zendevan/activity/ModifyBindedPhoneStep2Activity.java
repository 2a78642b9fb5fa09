/*
 * Second step of changing the bound phone: the user asks for an SMS code for the currently bound
 * number, enters it, and on successful verification moves to BindPhoneActivity with that code.
 * onCreate reads the stored cookie and the "phone" extra, then initViews and bindListeners wire
 * the screen. Both requests carry the cookie and LoginConfig.appId. A successful send starts a
 * 60-second countdown, driven by one Handler and the countdownTask runnable, which onStop and
 * onDestroy cancel.
 */
package com.zendevan.activity;

import android.content.Intent;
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
import com.zendevan.ActivityRequestCallback;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.ProgressHelper;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

/**
 * 修改绑定的手机第二步，验证已绑定的手机
 */
public class ModifyBindedPhoneStep2Activity extends ImmersiveActivity {

    private EditText verifyCodeEdit;
    /**
     * Holds the runnable currently posted, so removeCallbacks cancels exactly that tick.
     */
    private Runnable countdownTask;
    private Handler handler;
    private Button sendCodeButton;
    /**
     * True while the code field has text; updateNextButton reads only this flag.
     */
    private boolean hasInput = false;
    private ImageView clearButton;
    private CapsuleButton nextButton;
    /**
     * Seconds left before a resend is allowed; beginCountdown sets it to 60 and each tick
     * subtracts one.
     */
    private int countdown;
    private TitleBar titleBar;
    /**
     * Session cookie from PrefsUtil under "Cookie"; it is passed to both request builders.
     */
    String cookie;
    private TextView tipText;
    private String phone;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        //读取存储的cookie
        cookie = PrefsUtil.getString(getApplication(),"Cookie");
        // initViews reads phone for the masked label, so it must be set before initViews runs.
        phone = getIntent().getStringExtra("phone");
        // Created on the main thread, so its ticks run on the UI thread and may update views.
        handler = new Handler();

        // initViews must run first, because bindListeners attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        // The background is built from the SDK link and accent colors; stopCountdown rebuilds the
        // same drawable after the countdown swaps in the disabled color.
        sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdk.getInstance()
                .getLinkColor(), UserSdk.getInstance().getAccentColor()));
    }

    private void bindListeners() {
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text, and the next button is
                // re-evaluated on every edit.
                hasInput = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, which hides this icon and disables the
                // next button.
                verifyCodeEdit.setText("");
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBuilder request = ApiRequestFactory
                        .getInstance().buildSessionRequest(cookie,
                                LoginConfig.appId);
                // If the factory returns no request, the tap does nothing.
                if (request == null) {
                    return;
                }
                request.setCallback(new LoginResponseParser() {

                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        // A failed response is shown as a toast only when it carries a message.
                        if (!TextUtils.isEmpty(response.msg)) {
                            ToastUtil.show(response.msg);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 response) {
                        // The toast appears for every response that reaches parseResponse, but the
                        // countdown starts only when response.code is 200.
                        ToastUtil.show("发送手机验证码（绑定）成功");
                        if (response.code == 200) {
                            startCountdown();
                        }
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When ProgressHelper.isRecentCall(500) reports a recent call, the tap is dropped.
                if (ProgressHelper.isRecentCall(500)) {
                    return;
                }
                RequestBuilder request = ApiRequestFactory.getInstance()
                        .buildSmsBindRequest(cookie, LoginConfig.appId,verifyCodeEdit.getText().toString());
                if (request == null) {
                    return;
                }
                // Each override calls super first, so ActivityRequestCallback's own handling, set
                // up with the loading text, runs before the toast.
                request.setCallback(new ActivityRequestCallback(ModifyBindedPhoneStep2Activity.this,
                        getString(R.string.loading_now)) {

                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        if (!TextUtils.isEmpty(response.msg)) {
                            ToastUtil.showLong(response.msg);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 response) {
                        super.parseResponse(response);
                        ToastUtil.showLong("验证成功");
                        //验证成功后跳转绑定手机
                        Intent dIntent = new Intent(ModifyBindedPhoneStep2Activity.this,BindPhoneActivity.class);
                        // BindPhoneActivity receives bindType 2 and the code. The code is read
                        // from the field again when the response arrives, not captured at click
                        // time.
                        dIntent.putExtra("bindType",2);
                        dIntent.putExtra("editCode",verifyCodeEdit.getText().toString());
                        startActivity(dIntent);
                    }
                });
            }
        });
    }

    private void initViews() {
        verifyCodeEdit = (EditText) findViewById(R.id.etVerifyCode);
        tipText = (TextView) findViewById(R.id.txt_tip);
        sendCodeButton = (Button) findViewById(R.id.btnPhoneSendBindCode);
        nextButton = (CapsuleButton) findViewById(R.id.btnNext);
        clearButton = (ImageView) findViewById(R.id.img_clear_code);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        // The bound number is displayed through PhoneMasker.mask rather than as given.
        phoneText.setText("已绑定手机："+PhoneMasker.mask(phone));
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("手机验证");
        // The help text is HTML from a string resource. Tapping it opens the dialer with a fixed
        // service number filled in; ACTION_DIAL does not place the call itself.
        tipText.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /**
     * Next is enabled exactly when the code field is non-empty.
     */
    private void updateNextButton() {
        if (hasInput) {
            nextButton.setEnabled(true);
        } else {

            nextButton.setEnabled(false);
        }
    }

    /**
     * Cancels any pending tick before building a fresh runnable, so repeated successful sends
     * never leave two countdowns running on this handler.
     */
    protected void startCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Ticks come one second apart. Starting from 60, the first tick shows 59. When the
                // count reaches 0, stopCountdown restores the button instead of posting another
                // tick.
                countdown -= 1;
                sendCodeButton.setText(countdown + "秒后重发");
                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        beginCountdown();
    }

    /**
     * Resets the count to 60, schedules the first tick, and disables the button with the disabled
     * background and the initial label.
     */
    private void beginCountdown() {
        countdown = 60;
        if (handler != null) {
            handler.postDelayed(countdownTask, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
            sendCodeButton.setText("60秒后重发");
        }
    }

    /**
     * Also runs from onStop and onDestroy, so leaving the screen ends the countdown and the button
     * is ready to resend on return.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");

            sendCodeButton.setBackgroundDrawable(createButtonBackground(UserSdk.getInstance()
                    .getLinkColor(), UserSdk.getInstance().getAccentColor()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

}
