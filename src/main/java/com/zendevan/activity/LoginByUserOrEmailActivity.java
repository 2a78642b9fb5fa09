/*
 * Handles sign-in with a username or email and a password. onCreate wires the views, applies the
 * UserSdk colours and visibility switches, and fills in the last saved username. Two text watchers
 * keep the fill-out flags so the login button is enabled only when both fields have text. doLogin
 * validates the input and sends the request built by ApiRequestFactory. On success the callback
 * stores the cookie and the account, then fetches user info; on failure it keeps the server's
 * Set_Cookie as mSessionId and may reveal the image verify-code zone, whose images are requested
 * with that same session id.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rendador.ApiRequestFactory;
import com.rendador.CookieParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.AccountHelper;
import com.zendevan.ActivityRequestCallback;
import com.zendevan.ImmersiveActivity;
import com.zendevan.LoadingDialog;
import com.zendevan.PhoneMasker;
import com.zendevan.PrefsUtil;
import com.zendevan.ProgressHelper;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.TitleBar;

public class LoginByUserOrEmailActivity extends ImmersiveActivity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_password;
    private EditText et_verify_code;
    private ImageView iv_image_verify_code;


    private CapsuleButton bt_login;
    private TitleBar title_bar;

    private Button btn_login_forget_password;
    private ImageView iv_login_clear_account;
    private ImageView iv_login_clear_password;
    private LinearLayout ll_login_verify_code_zone;

    /**
     * Stays empty until the first failed login copies the response's Set_Cookie into it. From then
     * on it goes to every login request and every image request, and it is not replaced, because
     * the copy only happens while it is empty.
     */
    private String mSessionId;
    /**
     * Each doLogin call refills these from the trimmed fields. The success callback reads account
     * after the request returns to choose the preference key it is saved under.
     */
    private String mImageVerifyCode, account, password;

    /**
     * Read from the launching intent; it is 0 when the extra is absent.
     */
    private int requestCode;
    // 是否需要校验码
    private boolean imageVerifyCodeZoneIsNeed = false;
    /**
     * Only the afterTextChanged watchers write these flags, and updateLoginBtnClickable reads them
     * together.
     */
    private boolean mIsAccountFillOut = false;
    private boolean mIsPasswordFillOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_login_username_email_belongto_uc2345);

        initViews();
        // initSkin runs after initViews because it tints the btn_login_forget_password field that
        // initViews assigns.
        initSkin();
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }

        // Only the name key is read, so an account that was last saved under "usercenter_phone" is
        // not filled in. setText fires the account watcher, which sets mIsAccountFillOut; the
        // button still stays disabled until a password is typed.
        String name = PrefsUtil.get(getApplication(), "usercenter_name");
        if (!TextUtils.isEmpty(name)) {
            et_account.setText(name);
        }

    }

    protected void initViews() {
        ll_login_verify_code_zone = (LinearLayout) findViewById(R.id.ll_login_verify_code_zone);
        et_account = (EditText) findViewById(R.id.et_login_account);
        et_password = (EditText) findViewById(R.id.et_login_password);
        et_verify_code = (EditText) findViewById(R.id.et_login_verify_code);
        bt_login = (CapsuleButton) findViewById(R.id.bt_login);
        btn_login_forget_password = (Button) findViewById(R.id.btn_login_forget_password);


        iv_login_clear_account = (ImageView) findViewById(R.id.iv_login_clear_account);
        iv_login_clear_password = (ImageView) findViewById(R.id.iv_login_clear_password);
        iv_image_verify_code = (ImageView) findViewById(R.id.iv_image_verify_code);

        title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.user_center_login_other_str);
        // Tapping the title closes this screen.
        title_bar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginByUserOrEmailActivity.this.finish();
            }
        });

        ((Button) findViewById(R.id.title_btn_rihgt)).setOnClickListener(this);
        // All these views share the single onClick dispatcher below, which tells them apart by
        // view id.
        bt_login.setOnClickListener(this);
        btn_login_forget_password.setOnClickListener(this);
        iv_login_clear_account.setOnClickListener(this);
        iv_login_clear_password.setOnClickListener(this);
        iv_image_verify_code.setOnClickListener(this);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon appears as soon as there is any text; focus is not checked here,
                // unlike in the focus listener.
                if (!TextUtils.isEmpty(charSequence)) {
                    iv_login_clear_account.setVisibility(View.VISIBLE);
                } else {
                    iv_login_clear_account.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as filled and enables the button. doLogin trims it,
                // and validateInput then rejects it with a toast.
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    mIsAccountFillOut = true;
                } else {
                    mIsAccountFillOut = false;
                }
                updateLoginBtnClickable();
            }
        });
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // When the field gains focus, the clear icon shows only if the field has text. It
                // is always hidden on focus loss.
                boolean hasFocus = b;
                if (!hasFocus) {
                    iv_login_clear_account.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(et_account.getText())) {
                        iv_login_clear_account.setVisibility(View.GONE);
                    } else {
                        iv_login_clear_account.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                boolean hasFocus = b;
                if (!hasFocus) {
                    iv_login_clear_password.setVisibility(View.GONE);
                } else {
                    // Mirrors the account field: the password clear icon is visible only while
                    // this field is focused and non-empty.
                    if (TextUtils.isEmpty(et_password.getText())) {
                        iv_login_clear_password.setVisibility(View.GONE);
                    } else {
                        iv_login_clear_password.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    iv_login_clear_password.setVisibility(View.VISIBLE);
                } else {
                    iv_login_clear_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    mIsPasswordFillOut = true;
                } else {
                    mIsPasswordFillOut = false;
                }
                updateLoginBtnClickable();
            }
        });
    }

    private void updateLoginBtnClickable() {
        // Example: saved name filled in plus an empty password gives true && false, so the button
        // stays disabled.
        if (mIsAccountFillOut && mIsPasswordFillOut) {
            bt_login.setEnabled(true);
        } else {
            bt_login.setEnabled(false);
        }
    }

    private void initSkin() {
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        if (!UserSdk.getInstance().isShowRegister()) {
            // INVISIBLE rather than GONE keeps the button's space in the title bar.
            findViewById(R.id.title_btn_rihgt).setVisibility(View.INVISIBLE);
        }
        if (!UserSdk.getInstance().isShowPrivacy()) {
            findViewById(R.id.btn_login_forget_password).setVisibility(View.INVISIBLE);
        } else {
            // When shown, the forget-password text takes a state list built from the SDK button
            // colours, including the pressed colour.
            btn_login_forget_password.setTextColor(createColorStateList(UserSdk.getInstance().getButtonColor(), UserSdk.getInstance().getButtonPressedColor(), UserSdk.getInstance().getButtonColor(), UserSdk.getInstance().getButtonColor()));
        }
    }

    @Override
    public void onClick(View v) {
        // Any click is dropped while ProgressHelper.isRecentCall(300L) returns true.
        if (ProgressHelper.isRecentCall(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_login_clear_account) {
            // Clearing the text fires the watcher, which resets the fill-out flag and disables the
            // login button.
            et_account.setText("");
            iv_login_clear_account.setVisibility(View.GONE);
        } else if (id == R.id.iv_login_clear_password) {
            et_password.setText("");
            iv_login_clear_password.setVisibility(View.GONE);
        } else if (id == R.id.bt_login) {
            doLogin();
        } else if (id == R.id.btn_login_forget_password) {
            Intent intent3 = new Intent(LoginByUserOrEmailActivity.this, PwdGetByLocalActivity.class);
            startActivity(intent3);
        } else if (id == R.id.iv_image_verify_code) {
            refreshYanZhengMa();
        } else if (id == R.id.title_btn_rihgt) {
            toRegister();
        }
    }

    private void toRegister() {
        // The "commonReg" type makes the next screen title itself as registration and offer a
        // dialog when the phone is already registered.
        Intent intent = new Intent(LoginByUserOrEmailActivity.this, LoginOrRegByMsgStep1Activity.class);
        intent.putExtra("type", "commonReg");

        startActivity(intent);
    }

    private void doLogin() {
        // Input is captured into fields so the asynchronous callbacks can read account later.
        account = et_account.getText().toString().trim();
        password = et_password.getText().toString().trim();
        mImageVerifyCode = et_verify_code.getText().toString().trim();
        if (!validateInput(account, password, mImageVerifyCode)) {
            return;
        }
        // On the first attempt mSessionId is still null and the flag is false. A null request ends
        // the attempt with no message.
        RequestBuilder request = ApiRequestFactory.getInstance().buildPasswordLoginRequest(mSessionId, account, password, mImageVerifyCode, imageVerifyCodeZoneIsNeed);
        if (request == null) {
            return;
        }
        boolean privacyAccept = UserSdk.getInstance().isPrivacyAccepted();
        // The progress text and the privacy-accepted state are handed to the base callback, which
        // handles its own dialog and error reporting.
        request.setCallback(new ActivityRequestCallback(this, "正在登录..", privacyAccept) {
            @Override
            public void deliverFailure(Object data) {
                handleLoginFailure((Response2345) data);
            }

            @Override
            public void deliverSuccess(Object data) {
                handleLoginSuccess((Response2345) data);
            }

            public void handleLoginSuccess(Response2345 response) {
                // The base success handling runs first, then the cookie is saved.
                // PhoneMasker.isPhone picks the key: a phone-shaped account goes to
                // "usercenter_phone", any other to "usercenter_name".
                super.deliverSuccess(response);
                PrefsUtil.save(LoginByUserOrEmailActivity.this.getApplication(), "Cookie", response.cookie);
                if (PhoneMasker.isPhone(account)) {
                    PrefsUtil.save(LoginByUserOrEmailActivity.this.getApplication(), "usercenter_phone", account);
                } else {
                    PrefsUtil.save(LoginByUserOrEmailActivity.this.getApplication(), "usercenter_name", account);
                }
                AccountHelper.fetchUserInfo(LoginByUserOrEmailActivity.this, 1, "登录成功");
            }

            public void handleLoginFailure(Response2345 response) {
                // Order matters: the toast, then clearing the password (and the code if the zone
                // is shown), then dismissing a still-active loading dialog, then capturing the
                // session id before any image is requested with it.
                super.deliverFailure(response);
                showToast(response.msg);
                resetPasswordInput(response);
                if (LoadingDialog.isActive()) {
                    ProgressHelper.dismiss();
                }
                //验证码
                if (TextUtils.isEmpty(mSessionId)) {
                    mSessionId = response.Set_Cookie;
                }

                // Trace: the first failure has code 304 while the zone is hidden, so an image is
                // fetched, the flag turns true and the zone appears. Every later failure, whatever
                // its code, fetches a new image. A non-304 failure with the zone hidden fetches
                // nothing.
                if (imageVerifyCodeZoneIsNeed) {
                    refreshYanZhengMa();
                } else {
                    if (response.code == 304) {
                        refreshYanZhengMa();
                        if (!imageVerifyCodeZoneIsNeed) {
                            imageVerifyCodeZoneIsNeed = true;
                            ll_login_verify_code_zone.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Any alternate login callback registered on UserSdk is told about the failure
                // with no payload.
                if (UserSdk.getInstance().getAltLoginCallback() != null) {
                    UserSdk.getInstance().getAltLoginCallback().onResult(false, null, null);
                }
            }

            @Override
            public void onError(Exception e) {
                // Network errors also notify the alternate callback, but they keep the typed
                // password and the current image.
                super.onError(e);
                if (UserSdk.getInstance().getAltLoginCallback() != null) {
                    UserSdk.getInstance().getAltLoginCallback().onResult(false, null, null);
                }
            }
        });
    }

    /**
     * Checks run in order: account, then password, then the code only while the zone is visible.
     * Only the first missing item is toasted, and true is returned only when none is missing.
     */
    private boolean validateInput(String account, String password, String checkcode) {
        boolean result = false;
        String msg = "";
        if (TextUtils.isEmpty(account)) {
            msg = getResources().getString(R.string.login_please_enter_account);
        } else if (TextUtils.isEmpty(password)) {
            msg = getResources().getString(R.string.login_password_hint);
        } else if (ll_login_verify_code_zone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(checkcode)) {
            msg = getResources().getString(R.string.please_enter_verify_code);
        } else {
            result = true;
        }
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        return result;
    }


    private void showToast(String msg) {
        ToastUtil.show(msg);
    }


    /**
     * 重置登录框相关控制字段
     */
    private void resetPasswordInput(Response2345 response) {
        // Clearing the password fires its watcher, which disables login until a new password is
        // typed.
        et_password.setText("");
        if (ll_login_verify_code_zone.getVisibility() == View.VISIBLE) {
            et_verify_code.setText("");
        }
    }

    private void refreshYanZhengMa() {
        // Loads a fresh image into iv_image_verify_code under the current session id, with the
        // refresh drawable as its default image. The response goes to a CookieParser callback.
        RequestBuilder request = ApiRequestFactory.getInstance()
                .buildImageRequest(mSessionId,iv_image_verify_code, R.drawable.login_refresh_img_belongto_uc2345);
        request.setCallback(new CookieParser());
    }
}
