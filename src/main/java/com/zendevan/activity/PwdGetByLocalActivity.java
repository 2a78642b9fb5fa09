/*
 * First step of password recovery: the user enters an account name and an image captcha, and the
 * server returns the phone and email bound to that account. The captcha request yields a token
 * kept in captchaToken, which is sent with the lookup and later handed to the phone or email
 * screen as its "Cookie" extra. Three layouts act as steps: the entry form, a choice between phone
 * and email when both are bound, and a notice with a dial link when neither is. When only one is
 * bound, the matching verification screen opens directly.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendador.ApiRequestFactory;
import com.rendador.PhoneEmailParser;
import com.rendador.CookieParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ImmersiveActivity;
import com.zendevan.ProgressHelper;
import com.zendevan.UserSdk;
import com.zendevan.R;
import com.zendevan.library1.model.PhoneEmailData;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

import java.io.IOException;

import okhttp3.Request;

public class PwdGetByLocalActivity extends ImmersiveActivity implements View.OnClickListener {
	private EditText usernameEdit;
	private EditText verifyCodeEdit;
	private ImageView captchaImage;
	private CapsuleButton nextButton;
	private ImageView clearAccountIcon;
	/**
	 * Both flags must be true for updateNextButton to enable next; each text watcher keeps one of
	 * them current.
	 */
	private boolean usernameFilled = false;
	private boolean verifyCodeFilled = false;

	private RelativeLayout phoneChoiceLayout;
	private TextView phoneChoiceText;

	private TextView emailChoiceText;
	private RelativeLayout emailChoiceLayout;

	private TitleBar titleBar;
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	/**
	 * Set by onAccountFound and read by openVerifyPage, which needs it to have been set first.
	 */
	private PhoneEmailData accountData;
	private TextView notFoundTipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_pwd_by_local_belongto_uc2345);
		initViews();
		findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
		// Loads the first captcha image and its token as soon as the screen opens.
		refreshCaptcha();
	}

	/**
	 * Value delivered by the captcha image request. It is replaced on every refresh and sent with
	 * the account lookup.
	 */
	private String captchaToken;

	private void submitAccount() {


		String username = usernameEdit.getText().toString();
		String verifyCode = verifyCodeEdit.getText().toString();
		// There is no local validation here, because next is enabled only when both fields are
		// non-empty. A null builder ends the attempt without a request.
		RequestBuilder request = ApiRequestFactory.getInstance().buildUsernameCaptchaRequest(captchaToken,username, verifyCode);
		if(request == null) {
			return;
		}

		// onDelivered leads to onAccountFound and onSuccess to onAccountFailure; onRequest shows a
		// progress dialog and onStart calls ProgressHelper.dismiss.
		request.setCallback(new PhoneEmailParser(){

			@Override
			public void onSuccess(Object response) {
				onAccountFailure ((PhoneEmailData) response);
			}

			@Override
			public void onDelivered(Object response) {
				onAccountFound((PhoneEmailData) response);
			}

			@Override
			public void onRequest(Request request) {
				super.onRequest (request);
				ProgressHelper.show(PwdGetByLocalActivity.this, "正在请求服务器...");
			}

			public void onAccountFound(PhoneEmailData response) {
				super.onDelivered(response);
				accountData = response;
				String email = response.getEmail();
				String phone = response.getPhone();
				// There are four cases depending on which of email and phone are non-empty. With
				// both, the choice layout is shown; with one alone, that screen opens directly;
				// with neither, the support notice appears.
				if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
					//邮箱和手机都不为空
					firstLayout.setVisibility(View.GONE);
					secondLayout.setVisibility(View.VISIBLE);
					// Email is masked the same way as in PwdGetByEmail. The phone keeps its first
					// 3 characters and everything from index 7, so "12345678901" becomes
					// "123****8901". A phone shorter than 7 characters or an unusable email
					// throws; the exception is printed and any choice text after the failing step
					// is left unset.
					try {
						//邮箱id 前3位+******+@之后的内容
						int endIndex = email.lastIndexOf("@");
						String tempStr1 = email.substring(0, 3);
						String tempStr2 = email.substring(endIndex, email.length());
						String emailStr = tempStr1+"******"+tempStr2;
						emailChoiceText.setText("邮箱 " + emailStr);

						String phoneTemp1 = phone.substring(0,3);
						String phoneTemp2 = phone.substring(7, phone.length());
						String phoneStr = phoneTemp1 + "****" + phoneTemp2;
						phoneChoiceText.setText("手机 "+phoneStr);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if(!TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)){
					//判空，只绑定邮箱不绑定手机
					openVerifyPage(1);
				} else if(TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
					//判空，只绑定手机不绑定邮箱
					openVerifyPage(0);
				}else {
					firstLayout.setVisibility(View.GONE);
					secondLayout.setVisibility(View.GONE);
					thirdLayout.setVisibility(View.VISIBLE);
					String strString = "您的账号没有绑定过手机或者邮箱，请致电客服：400-555-0199";
					SpannableString spanStr = new SpannableString(strString);
					// The clickable span covers the last 12 characters, which is exactly the
					// hyphenated number at the end, so editing the message means adjusting that
					// offset. Tapping it opens the dialer with the number filled in, without
					// placing a call.
					spanStr.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							//打电话
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:4005550199"));
							startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							// Colours the link with R.color.use_protocol and removes the default
							// underline.
							ds.setColor(getResources().getColor(R.color.use_protocol));
							ds.setUnderlineText(false);
						}
					}, strString.length()-12, strString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					//设置提示
					notFoundTipText.setText(spanStr);
					notFoundTipText.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}

			public void onAccountFailure(PhoneEmailData response) {
				super.onSuccess(response);
				// Reloads the captcha first, so the next attempt uses a new image and token, then
				// shows the server message.
				refreshCaptcha();
				ToastUtil.showMessage(response.msg);
			}

			@Override
			public void onError( Exception exception) {
				super.onError(exception);
				// An IOException is reported as a network problem; any other exception gets the
				// generic request-failed text.
				if (exception instanceof IOException) {
					ToastUtil.showMessage(getResources().getText(R.string.network_exception).toString());
				} else {
					ToastUtil.showMessage(getResources().getText(R.string.request_exception).toString());
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				ProgressHelper.dismiss();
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
		if (id == R.id.iv_findpwd_clear_account) {
			usernameEdit.setText("");
			clearAccountIcon.setVisibility(View.GONE);
		} else if (id == R.id.btn_next) {
			submitAccount();
		} else if (id == R.id.iv_image_verify_code) {
			refreshCaptcha();
		} else if (id == R.id.layout_choice_phone) {
			// Both choice rows depend on accountData having been set by onAccountFound.
			openVerifyPage(0);
		} else if (id == R.id.layout_choice_email) {
			openVerifyPage(1);
		}
	}

	private void initViews() {
		usernameEdit = (EditText) findViewById(R.id.et_username);
		verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
		captchaImage = (ImageView) findViewById(R.id.iv_image_verify_code);
		clearAccountIcon = (ImageView) findViewById(R.id.iv_findpwd_clear_account);
		clearAccountIcon.setOnClickListener(this);
		phoneChoiceLayout = (RelativeLayout) findViewById(R.id.layout_choice_phone);
		emailChoiceLayout = (RelativeLayout) findViewById(R.id.layout_choice_email);
		phoneChoiceLayout.setOnClickListener(this);
		emailChoiceLayout.setOnClickListener(this);
		nextButton = (CapsuleButton) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		phoneChoiceText  = (TextView) findViewById(R.id.tv_choice_phone);
		emailChoiceText  = (TextView) findViewById(R.id.tv_choice_email);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("找回密码");
		firstLayout  = (LinearLayout) findViewById(R.id.layout_first);
		secondLayout = (LinearLayout) findViewById(R.id.layout_second);
		thirdLayout = (LinearLayout) findViewById(R.id.layout_third);
		//初始设置为第一步
		firstLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.GONE);
		thirdLayout.setVisibility(View.GONE);
		notFoundTipText = (TextView) findViewById(R.id.tv_found_nothing_tip);
		captchaImage.setOnClickListener(this);

		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					clearAccountIcon.setVisibility(View.VISIBLE);
				} else {
					clearAccountIcon.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				usernameFilled = !TextUtils.isEmpty(editable);
				updateNextButton();

			}
		});

		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				verifyCodeFilled = !TextUtils.isEmpty(editable);
				updateNextButton();

			}
		});
	}

	private void updateNextButton() {
		if (verifyCodeFilled && usernameFilled) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	/**
	 * Choice 0 opens PwdGetByPhone with the phone and choice 1 opens PwdGetByEmail with the email;
	 * both carry captchaToken as "Cookie". This class only ever passes 0 or 1, and it does not
	 * finish itself, so it stays beneath the new screen.
	 */
	private void openVerifyPage(int choice) {
		Intent intent = new Intent();
		switch(choice) {
		case 0:
			//手机认证
			intent.setClass(PwdGetByLocalActivity.this, PwdGetByPhone.class);
			intent.putExtra("phone", accountData.getPhone());
			intent.putExtra("Cookie", captchaToken);
			break;
		case 1:
			//邮箱认证
			intent.setClass(PwdGetByLocalActivity.this, PwdGetByEmail.class);
			intent.putExtra("email", accountData.getEmail());
			intent.putExtra("Cookie", captchaToken);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	private void refreshCaptcha() {
		// Loads the captcha into captchaImage, also passing a drawable resource. The delivered
		// String becomes captchaToken. It runs when the screen opens, when the image is tapped and
		// after a failed lookup.
		ApiRequestFactory.getInstance().buildImageRequest("", captchaImage, R.drawable.login_refresh_img_belongto_uc2345).setCallback(new CookieParser() {
			@Override
			public void onDelivered(Object response) {
				storeCaptchaToken((String) response);
			}

			public void storeCaptchaToken(String cookie) {
				super.onDelivered(cookie);
				captchaToken = cookie;
			}
		});
	}
}
