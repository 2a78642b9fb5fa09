/*
 * Lets a user with a bound phone prove who they are with an SMS code during password recovery,
 * then hands off to PwdResetActivity. onCreate reads the "Cookie" and "phone" extras, shows the
 * masked phone and makes the hotline number in the tip tappable. The send button asks for a code
 * with the cookie and, on a 200 reply, starts a 60-second countdown driven by the shared handler,
 * countdownRunnable and countdownSeconds. The Next button submits the typed code and, when the
 * server accepts it, forwards the code and cookie to the reset screen.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.ApiRequestFactory;
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ActivityRequestCallback;
import com.zendevan.ImmersiveActivity;
import com.zendevan.ProgressHelper;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

public class PwdGetByPhone extends ImmersiveActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView tvTip;
    private EditText etMsgCode;
    private ImageView imgClearMsg;
    private Button btnGetMsgCode;
    private CapsuleButton btnNext;
    private Handler handler;
    private Runnable countdownRunnable;
    private int countdownSeconds;
    private String cookie;
    private TextView tvPwdTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_phone_belongto_uc2345);
        handler = new Handler();
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        // The cookie carries the session from the previous step; both requests and the next screen
        // reuse it, so a missing extra leaves it null for all of them.
        cookie = getIntent().getStringExtra("Cookie");
        String phone = getIntent().getStringExtra("phone");
        try {
            // Masking keeps the first three characters and everything from index 7, so 13812345678
            // becomes 138****5678; a number shorter than seven characters makes substring throw,
            // the catch swallows it, and the tip keeps its layout text.
            if (!TextUtils.isEmpty(phone)) {
                // hide the middle four digits of the bound phone number
                String newPhone = phone.substring(0, 3) + "****" +  phone.substring(7, phone.length());
                tvPwdTip.setText("已绑定手机：" + newPhone);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The span covers only the hotline digits: its start is where indexOf finds them in the
        // message and its end adds their length, so the rest of the text stays plain;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        SpannableString spannableString = new SpannableString("验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0100获取");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4005550100");
                dialIntent.setData(data);
                startActivity(dialIntent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getResources().getColor(R.color.use_protocol));
                textPaint.setUnderlineText(false);
            }
        }, "验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0100获取".indexOf("400-555-0100"),
                "验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0100获取".indexOf("400-555-0100") + "400-555-0100".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, and
        // tapping the number would do nothing.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());

        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    /**
     * Binds the views and routes all three clicks to this activity's onClick, which tells them
     * apart by id.
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("手机验证");
        tvPwdTip = (TextView) findViewById(R.id.txt_get_pwd_tip);
        tvTip = (TextView) findViewById(R.id.txt_tip);
        etMsgCode = (EditText) findViewById(R.id.et_msg_code);
        imgClearMsg = (ImageView) findViewById(R.id.img_clear_msg);
        btnGetMsgCode = (Button) findViewById(R.id.btn_get_msg_code);
        btnNext = (CapsuleButton) findViewById(R.id.btn_next);

        imgClearMsg.setOnClickListener(this);
        btnGetMsgCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 300 ms
        if (ProgressHelper.isRecentCall(300)) return;
        // A click whose id matches none of the three branches is ignored.
        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            etMsgCode.setText("");
            imgClearMsg.setVisibility(View.GONE);
        }else if(id == R.id.btn_get_msg_code){
            sendCode();
        }else if(id == R.id.btn_next){
            submitCode();
        }
    }

    /**
     * When the factory returns no builder nothing happens and no countdown starts.
     */
    private void sendCode(){
        RequestBuilder builder = ApiRequestFactory.getInstance().buildSessionSourceRequest(cookie, "phone");
        if (builder == null) return;
        builder.setCallback(new LoginResponseParser() {
            @Override
            public void parseResponse(Response2345 response) {
                super.parseResponse(response);
                // The countdown starts only on code 200, so for any other reply the send button
                // stays enabled for another try.
                if (response.code == 200){
                    startCountdown();
                }
            }

            @Override
            public void parseLoginResponse(Response2345 response) {
                super.parseLoginResponse(response);
                // The server's message is shown as a toast as it stands.
                ToastUtil.show(response.msg);
            }
        });

    }

    private void submitCode() {
        String msgCode = etMsgCode.getText().toString();
        // Kept as a guard with its own toast, even though the watcher disables Next for empty
        // text.
        if (TextUtils.isEmpty(msgCode)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildCaptchaSessionRequest(cookie, "phone", msgCode);
        // ActivityRequestCallback gets this activity and a progress message; parseResponse moves
        // on to the reset step, and parseLoginResponse shows response.msg.
        requestBuilder.setCallback(new ActivityRequestCallback(this, "请求服务器中...") {
            @Override
            public void parseResponse(Response2345 response) {
                super.parseResponse(response);
                goToPwdReset();
            }

            @Override
            public void parseLoginResponse(Response2345 response) {
                super.parseLoginResponse(response);
                ToastUtil.show(response.msg);
            }
        });
    }


    /**
     * Any queued tick is removed first, so a second successful send restarts the timer instead of
     * leaving two runnables that would each lower countdownSeconds every second.
     */
    protected void startCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself: from 60, the first tick after one second shows 59,
                // and after sixty ticks the count reaches 0 and the button is reset instead of
                // reposted.
                countdownSeconds--;
                btnGetMsgCode.setText(countdownSeconds + "秒后重发");
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    resetSendCodeButton();
                }
            }
        };

        beginCountdown();
    }

    private void beginCountdown() {
        // countdownSeconds must be set before the first tick fires; the button is disabled and
        // shows the full 60 at once, so the wait is visible before the first decrement.
        countdownSeconds = 60;
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }

        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_disable);
            btnGetMsgCode.setText("60秒后重发");
        }
    }

    /**
     * Removing the runnable stops any tick still queued; the button is then re-enabled with a
     * background built from the SDK's link and accent colours.
     */
    private void resetSendCodeButton() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setBackgroundDrawable(createBackground(UserSdk.getInstance().getLinkColor(),UserSdk.getInstance().getAccentColor()));
            btnGetMsgCode.setText("重新发送");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called here so no tick stays queued on the handler after the activity is gone, where it
        // would keep updating the button once a second.
        resetSendCodeButton();
    }

    private void goToPwdReset() {
        Intent intent = new Intent(this, PwdResetActivity.class);
        // "phone" tells the reset screen which verification path produced the code; the trimmed
        // code and the cookie go with it.
        intent.putExtra("from", "phone");
        intent.putExtra("code", etMsgCode.getText().toString().trim());
        intent.putExtra("Cookie", cookie);
        startActivity(intent);
        // finish removes this screen, so Back from the reset screen does not return to code entry.
        finish();
    }
}
