/*
 * Screen for binding an email address. Two text watchers keep emailValid and codeFilled in step
 * with the inputs; these flags enable the send-code button (valid email) and the bind button
 * (valid email plus a non-empty code). Sending a code posts the stored cookie and the email, and a
 * delivered 200 response starts a 60-second resend countdown driven by a Handler. Binding submits
 * the email and code, and on delivery hands off to AccountHelper.fetchUserInfo with type 2.
 * countdownRunnable is shared state that onCodeSent, stopCountdown and onDestroy cancel through
 * the handler.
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
import com.zendevan.AccountHelper;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.ApiResponse;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

public class BindEmailActivity extends ImmersiveActivity {

  private EditText emailEdit;
  private EditText verifyCodeEdit;
  private TextView tipText;
  private ImageView clearIcon;
  private Button sendCodeButton;
  private CapsuleButton bindButton;
  private TitleBar titleBar;
  private boolean emailValid = false;
  private boolean codeFilled = false;
  private Handler handler;
  private int countdown;
  private Runnable countdownRunnable;
  /**
   * Read once in onCreate and reused for both requests, so a cookie changed while the screen is
   * open is not picked up.
   */
  String cookie;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bind_email_belongto_uc2345);
    cookie = PrefsUtil.getString(getApplication(), "Cookie");
    // Created on the main thread, so countdown ticks run there and can update the button directly.
    handler = new Handler();
    initViews();
    setListeners();
    findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
  }

  private void setListeners() {
    emailEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // PhoneMasker.isValidEmail decides validity, and every edit re-evaluates both buttons.
        if (!TextUtils.isEmpty(editable) && PhoneMasker.isValidEmail(editable.toString())) {
          emailValid = true;
        } else {
          emailValid = false;
        }
        // updateSendCodeButton stops the countdown whenever the email is valid, so editing a valid
        // email during a countdown cancels it and re-enables sending at once.
        updateSendCodeButton();
        updateBindButton();
      }
    });

    verifyCodeEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Any non-empty code counts as filled; its length is not checked here.
        codeFilled = !TextUtils.isEmpty(editable);
        if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
          clearIcon.setVisibility(View.VISIBLE);
        } else {
          clearIcon.setVisibility(View.GONE);
        }
        updateBindButton();
      }
    });

    clearIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        verifyCodeEdit.setText("");
      }
    });

    sendCodeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Sends the email field's text as typed, together with the cookie read in onCreate and the
        // configured app id.
        RequestBuilder request =
            ApiRequestFactory.getInstance()
                .buildEmailCodeRequest(cookie, LoginConfig.appId, emailEdit.getText().toString());
        if (request == null) {
          return;
        }
        request.setCallback(new LoginResponseParser() {

          @Override
          public void onError(Exception e) {
            super.onError(e);
          }

          @Override
          public void onFailure(ApiResponse t) {
            super.onFailure(t);
            if (!TextUtils.isEmpty(t.msg)) {
              ToastUtil.show(t.msg);
            }
          }

          @Override
          public void onDelivered(ApiResponse t) {
            super.onDelivered(t);
            ToastUtil.show("发送邮箱验证码（绑定）成功");
            // The countdown starts only for a delivered response with code 200; other codes leave
            // the button as it was.
            if (t.code == 200) {
              onCodeSent();
            }
          }
        });
      }
    });
    bindButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        RequestBuilder request =
            ApiRequestFactory.getInstance()
                .buildEmailBindRequest(cookie, LoginConfig.appId, emailEdit.getText().toString(),
                    verifyCodeEdit.getText().toString());
        if (request == null) {
          return;
        }
        request.setCallback(new LoginResponseParser() {

          @Override
          public void onError(Exception e) {
            super.onError(e);
          }

          @Override
          public void onFailure(ApiResponse t) {
            super.onFailure(t);
            // Shows the server message for a failed bind; onError adds nothing beyond the
            // superclass handling.
            ToastUtil.show(t.msg);
          }

          @Override
          public void onDelivered(ApiResponse t) {
            super.onDelivered(t);
            // Type 2 makes fetchUserInfo toast this message and call the bind callback once the
            // refreshed user arrives; the activity is not finished here.
            AccountHelper.fetchUserInfo(BindEmailActivity.this, 2, "绑定邮箱成功");
          }
        });
      }
    });
  }

  private void initViews() {
    emailEdit = (EditText) findViewById(R.id.etEmail);
    verifyCodeEdit = (EditText) findViewById(R.id.etVerifyCode);
    tipText = (TextView) findViewById(R.id.txt_tip);
    sendCodeButton = (Button) findViewById(R.id.btnPhoneSendBindCode);
    bindButton = (CapsuleButton) findViewById(R.id.btnBinding);
    clearIcon = (ImageView) findViewById(R.id.img_clear_code);
    titleBar = (TitleBar) findViewById(R.id.title_bar);
    titleBar.setTitle("绑定邮箱");
    tipText.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n"
        + "3.请在邮箱设置中将“mailer.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
  }

  private void updateBindButton() {
    if (codeFilled && emailValid) {
      bindButton.setEnabled(true);
    } else {
      bindButton.setEnabled(false);
    }
  }

  private void updateSendCodeButton() {
    if (emailValid) {
      sendCodeButton.setBackgroundDrawable(
          createBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
      stopCountdown();
      sendCodeButton.setEnabled(true);
      sendCodeButton.setText("获取验证码");
    } else {
      sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
      sendCodeButton.setEnabled(false);
    }
  }

  protected void onCodeSent() {
    // Removes the previous runnable before replacing the reference, so a second successful send
    // does not leave two runnables decrementing the same counter.
    handler.removeCallbacks(countdownRunnable);
    countdownRunnable = new Runnable() {
      @Override
      public void run() {
        // Trace: startCountdown sets 60 and shows "60秒后重发". Each tick, one second apart,
        // decrements the counter and shows the new value. The tick that reaches 0 calls
        // stopCountdown, which replaces the text with "重新发送".
        countdown--;
        sendCodeButton.setText(countdown + "秒后重发");
        if (countdown > 0) {
          handler.postDelayed(this, 1000L);
        } else {
          stopCountdown();
        }
      }
    };
    startCountdown();
  }

  private void startCountdown() {
    countdown = 60;
    // The first tick is delayed by one second, so the initial text is set here rather than by the
    // runnable.
    if (handler != null) handler.postDelayed(countdownRunnable, 1000L);
    if (sendCodeButton != null) {
      sendCodeButton.setEnabled(false);
      sendCodeButton.setBackgroundResource(R.color.bt_code_disable);
      sendCodeButton.setText("60秒后重发");
    }
  }

  private void stopCountdown() {
    // Removing the callbacks is what ends the countdown; resetting the button alone would let a
    // pending tick overwrite its text.
    if (handler != null) handler.removeCallbacks(countdownRunnable);
    if (sendCodeButton != null) {
      sendCodeButton.setEnabled(true);
      sendCodeButton.setBackgroundDrawable(
          createBackground(UserSdk.getInstance().getLinkColor(), UserSdk.getInstance().getAccentColor()));
      sendCodeButton.setText("重新发送");
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancels any pending tick so the runnable does not touch the button after the activity is
    // destroyed.
    stopCountdown();
  }
}
