/*
 * Second step of password recovery by email: it shows the bound address masked, asks the server to
 * mail a code, and sends the code the user enters. The "Cookie" extra received from the caller
 * goes with both requests and is passed on to PwdResetActivity together with the code. A send
 * answered with code 200 starts a 60-second countdown on a Handler that keeps the resend button
 * disabled until it runs out. onDestroy stops the countdown so no tick runs after the screen is
 * gone.
 */
package com.zendevan.activity;

import android.content.Intent;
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
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ActivityRequestCallback;
import com.zendevan.ImmersiveActivity;
import com.zendevan.ProgressHelper;
import com.zendevan.UserSdk;
import com.zendevan.R;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

import java.net.HttpURLConnection;

public class PwdGetByEmail 
extends ImmersiveActivity 
implements View.OnClickListener {

	/**
	 * Session value taken from the "Cookie" extra; it is null if the caller did not supply one.
	 */
	private String	   cookie;
	private TextView getPwdTipText;
	private TextView tipText;
	private EditText         msgCodeEdit;
	private ImageView clearMsgIcon;
	private Button    getCodeButton;
	private CapsuleButton    nextButton;
	private TitleBar		titleBar;

	private Handler handler;

	private Runnable countdownRunnable;

	/**
	 * Seconds left in the resend countdown; set to 60 by beginCountdown and lowered by one on each
	 * tick.
	 */
	private int countdownSeconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_pwd_by_email_belongto_uc2345);
		// Created on the thread running onCreate, so countdown ticks run on the UI thread and may
		// update getCodeButton directly.
		handler = new Handler();
		initViews();
		findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
		Intent intent = getIntent();
		String email = intent.getStringExtra("email");
		cookie = intent.getStringExtra("Cookie");
		try {
			//邮箱id 前3位+******+@之后的内容
			int endIndex = email.lastIndexOf("@");
			String tempStr1 = email.substring(0, 3);
			String tempStr2 = email.substring(endIndex, email.length());
			String emailStr = tempStr1+"******"+tempStr2;
			getPwdTipText.setText("已绑定邮箱：" + emailStr);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("邮箱验证");
		getPwdTipText = (TextView) findViewById(R.id.txt_get_pwd_tip);
		tipText = (TextView) findViewById(R.id.txt_tip);
		msgCodeEdit = (EditText) findViewById(R.id.et_msg_code);
		clearMsgIcon = (ImageView) findViewById(R.id.img_clear_msg);
		getCodeButton = (Button) findViewById(R.id.btn_get_msg_code);
		nextButton = (CapsuleButton) findViewById(R.id.btn_next);

		//注册事件
		clearMsgIcon.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		//设置提示
		tipText.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“account.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");

		// Next is enabled whenever at least one character is entered, and disabled again when the
		// field is emptied.
		msgCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(!TextUtils.isEmpty(editable) && editable.length()>0) {
					nextButton.setEnabled(true);
				}
				else {
					nextButton.setEnabled(false);
				}
			}
		});
	}

	private void submitCode() {
		String verifyMsgCode = msgCodeEdit.getText().toString();
		// Only the empty case is checked locally; the code itself is judged by the server.
		if (TextUtils.isEmpty(verifyMsgCode)) {
			ToastUtil.show("请输入验证码");
			return;
		}
		// The code goes out with the stored cookie and the "email" channel name. onDelivered leads
		// to handleSuccess, which opens the reset page without reading response.code; onSuccess
		// leads to handleFailure, which shows response.msg.
		ApiRequestFactory.getInstance().buildCaptchaSessionRequest(cookie, "email", verifyMsgCode )
		.setCallback(new ActivityRequestCallback(this, "请求服务器中...") {

			@Override
			public void onSuccess(Object response) {
				handleFailure((Response2345) response);
			}

			@Override
			public void onDelivered(Object response) {
				handleSuccess((Response2345) response);
			}

			public void handleSuccess(Response2345 response) {
				super.onDelivered(response);
				goToResetPage();
			}

			public void handleFailure(Response2345 response) {
				super.onSuccess(response);
				ToastUtil.show(response.msg);
			}

		});
	}

	private void requestVerifyCode() {
		// Asks the server to mail a code for this session; a null builder means nothing is sent
		// and the button stays as it was.
		RequestBuilder request = ApiRequestFactory.getInstance().buildSessionSourceRequest(cookie, "email");
		if (request == null) {
			return;
		}
		request.setCallback(new LoginResponseParser() {

			@Override
			public void onSuccess(Object response) {
				handleFailure((Response2345) response);
			}

			@Override
			public void onDelivered(Object response) {
				handleSuccess((Response2345) response);
			}

			public void handleSuccess(Response2345 response) {
				super.onDelivered(response);
				// The countdown starts only on code 200, so a failed send leaves the resend button
				// usable.
				if (HttpURLConnection.HTTP_OK == response.code) {
					ToastUtil.show("发送验证码成功");
					startCountdown();
				}
			}

			public void handleFailure(Response2345 response) {
				super.onSuccess(response);
				ToastUtil.show(response.msg);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Clicks that ProgressHelper.isRecentCall(300L) reports as too close to the previous one
		// are ignored.
		if (ProgressHelper.isRecentCall(300L)) {
			return;
		}
		int id = v.getId();
		if (id == R.id.img_clear_msg) {
			msgCodeEdit.setText("");
			clearMsgIcon.setVisibility(View.GONE);
		} else if (id == R.id.btn_get_msg_code) {
			requestVerifyCode( );
		} else if (id == R.id.btn_next) {
			submitCode();
		}

	}

	/**
	 * Each call removes the pending tick and stores a new Runnable, so a second reply cannot start a
	 * second countdown.
	 */
	protected void startCountdown() {
		if (handler != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		countdownRunnable = new Runnable() {
			@Override
			public void run() {
				// Each tick lowers the count before showing it. The first tick, one second after
				// start, shows 59; the 60th shows 0 and hands over to stopCountdown, which
				// replaces that text with the resend label.
				countdownSeconds--;
				getCodeButton.setText(countdownSeconds+"秒后重发");
				if (countdownSeconds > 0) {
					handler.postDelayed(this, 1000L);
				} else {
					stopCountdown();
				}
			}
		};
		beginCountdown();
	}

	private void beginCountdown() {
		// Reset to 60 here so that every restart counts a full minute. The first label is written
		// directly because the first tick is still a second away.
		countdownSeconds = 60;
		if (handler != null) {
			handler.postDelayed(countdownRunnable, 1000L);
		}
		if(getCodeButton != null) {
			getCodeButton.setEnabled(false);
			getCodeButton.setBackgroundResource(R.color.bt_code_disable);
			getCodeButton.setText("60秒后重发");
		}


	}

	/**
	 * Removes any pending tick, then re-enables the button and rebuilds its background from the
	 * SDK's pressed and mask colours.
	 */
	private void stopCountdown() {
		if (handler != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		if(getCodeButton != null) {
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundDrawable(createSelectorDrawable(UserSdk.getInstance().getButtonPressedColor(), 
					UserSdk.getInstance().getMaskColor()));
			getCodeButton.setText("重新发送");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a queued tick so the Runnable does not run after the activity is destroyed.
		stopCountdown();
	}
	
	

	private void goToResetPage() {
		Intent intent = new Intent( this, PwdResetActivity.class);
		intent.putExtra("from", "email" );
		// The reset page receives the trimmed code, "from" set to "email" and the same cookie;
		// finish removes this screen, so going back skips it.
		intent.putExtra("code", msgCodeEdit.getText().toString().trim());
		intent.putExtra("Cookie", cookie);
		startActivity(intent);
		finish();
	}
}
