/*
 * Handles the first step of phone-based login or registration. The user enters a phone number, and
 * Next becomes enabled only when PhoneMasker.isPhone accepts the text. Pressing it requires
 * privacy agreement first, collected through PrivacyLayout when AuthorizeUtil says it is required.
 * checkPhone then sends the phone with LoginConfig.appId, reads "status" from the response data,
 * and either shows an already-registered dialog or opens step 2 with the session cookie, the phone
 * and a fromType. The "type" extra chosen by the caller drives both the title and that choice, and
 * a 2345 result from step 2 is passed back to this screen's own caller.
 */
package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.rendador.ApiRequestFactory;
import com.rendador.LoginConfig;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ActivityRequestCallback;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PhoneMasker;
import com.zendevan.ProgressHelper;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.AuthorizeUtil;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.PrivacyLayout;
import com.zendevan.util.TitleBar;

import org.json.JSONObject;

public class LoginOrRegByMsgStep1Activity extends ImmersiveActivity implements View.OnClickListener, PrivacyLayout.AuthorizeCallback {

    private EditText et_phone;
    private ImageView iv_login_msg_clear_account;
    private TitleBar title_bar;
    /**
     * Only afterTextChanged writes this flag, and updateNextBtnClickable reads it.
     */
    private boolean hasFullPhone = false;
    private CapsuleButton btn_next;
    /**
     * Null before the first check. Each check answered with code 200 replaces it, and the next
     * check request sends it back.
     */
    private String sessionCookie;
    private Dialog dialog;
    private String type;
    private PrivacyLayout mPrivacyLayout;
    /**
     * Starts false. initViews sets it true when no authorization is required; otherwise only the
     * PrivacyLayout callbacks change it.
     */
    private boolean isAgree = false;
    /**
     * Defaults to 0. It is used both as the request code for step 2 and to match that step's
     * result.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_msg_belongto_uc2345);

        if (getIntent() != null) {
            // type is null when the extra is missing. Then no title is set, and checkPhone treats
            // it like any non-"commonReg" type.
            type = getIntent().getStringExtra("type");
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }

        // Views are set up after type is read, because the title depends on it.
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
    }

    private void checkPhone() {
        // final so the asynchronous callback can pass the same trimmed phone to step 2.
        final String phone = et_phone.getText().toString().trim();

        if (!PhoneMasker.isPhone(phone)) {
            ToastUtil.show(getResources().getString(R.string.login_please_enter_phone));
        } else {
            RequestBuilder request = ApiRequestFactory.getInstance().buildOptionalCookieRequest(sessionCookie, LoginConfig.appId, phone);
            if (request == null) {
                return;
            }

            // The empty string is passed to the base callback as its message.
            request.setCallback(new ActivityRequestCallback(this, "") {

                @Override
                public void deliverFailure(Object data) {
                    handleCheckFailure((Response2345) data);
                }

                @Override
                public void deliverSuccess(Object data) {
                    handleCheckSuccess((Response2345) data);
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }

                public void handleCheckSuccess(Response2345 response) {
                    super.deliverSuccess(response);
                    // Only code 200 is acted on. Any other code reaching this path does nothing
                    // beyond the base handling.
                    if (response != null && response.code == 200) {
                        sessionCookie = response.Set_Cookie;
                        JSONObject jo;
                        String status = "";
                        // If parsing fails, status stays "", so neither branch below runs and no
                        // screen opens.
                        try {
                            jo = new JSONObject(response.data);
                            status = jo.optString("status");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Trace: status "1" with type "commonReg" shows the dialog, and with any
                        // other type opens step 2 as "login". Status "0" opens step 2 as
                        // "commonReg" or as "reg". Any other status does nothing.
                        if (TextUtils.equals(status, "1")) {//已经注册过
                            if (TextUtils.equals("commonReg", type)) {
                                showRegisteredDialog();
                            } else {//登录
                                openStep2(sessionCookie, phone, "login");
                            }
                        } else if (TextUtils.equals(status, "0")) {//未注册过
                            if (TextUtils.equals("commonReg", type)) {
                                openStep2(sessionCookie, phone, "commonReg");
                            } else {
                                openStep2(sessionCookie, phone, "reg");
                            }

                        }
                    }
                }

                public void handleCheckFailure(Response2345 response) {
                    super.deliverFailure(response);

                    if (response != null) {
                        ToastUtil.show(response.msg);
                    }
                }
            });
        }
    }

    private void showRegisteredDialog() {
        // The dialog's login and find-password actions both dismiss it and finish this screen
        // before starting the next one, so step 1 leaves the back stack; cancel only dismisses.
        dialog = new Dialog(LoginOrRegByMsgStep1Activity.this, R.style.reg_theme_dialog);
        View view = LayoutInflater.from(LoginOrRegByMsgStep1Activity.this).inflate(R.layout.dialog_phone_reged_belongto_uc2345, null);
        View tv_cancle = view.findViewById(R.id.tv_cancle);
        View tv_login = view.findViewById(R.id.tv_login);

        View tv_find_pwd = view.findViewById(R.id.tv_find_pwd);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, LoginWithoutRegisterActivity.class);
                startActivity(intent);
            }
        });

        tv_find_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, PwdGetByLocalActivity.class);
                startActivity(intent);
            }
        });

        dialog.setContentView(view);
        // The dialog is sized to three quarters of the display width; on a 1080 px wide display,
        // (int) (1080 * 0.75) = 810 px. Its height wraps the content.
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.75);    //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
    }

    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_next = (CapsuleButton) findViewById(R.id.btn_next);
        mPrivacyLayout = (PrivacyLayout) findViewById(R.id.authorize_container);
        // With no authorization needed, the layout is hidden and agreement is assumed.
        if (AuthorizeUtil.isRequired(this)) {
            mPrivacyLayout.setVisibility(View.VISIBLE);
            mPrivacyLayout.setAuthorizeCallback(this);
        } else {
            mPrivacyLayout.setVisibility(View.GONE);
            isAgree = true;
        }
        iv_login_msg_clear_account = (ImageView) findViewById(R.id.iv_login_msg_clear_account);
        iv_login_msg_clear_account.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s)) {
                    iv_login_msg_clear_account.setVisibility(View.VISIBLE);
                } else {
                    iv_login_msg_clear_account.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check uses the raw text, while checkPhone trims before running its own
                // isPhone check.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    if (PhoneMasker.isPhone(s.toString())) {
                        hasFullPhone = true;
                    } else {
                        hasFullPhone = false;
                    }
                } else {
                    hasFullPhone = false;
                }
                updateNextBtnClickable();
            }
        });
        title_bar = (TitleBar) findViewById(R.id.title_bar);
        // "login" and the two registration types each get their own title; any other type keeps
        // the layout's title.
        if (TextUtils.equals(type, "login")) {
            title_bar.setTitle(getString(R.string.user_center_login_msg));
        } else if (TextUtils.equals(type, "reg") || TextUtils.equals(type, "commonReg")) {
            title_bar.setTitle(getString(R.string.register));
        }
        btn_next.setOnClickListener(this);

    }

    private void updateNextBtnClickable() {
        if (hasFullPhone) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored while ProgressHelper.isRecentCall(300L) returns true.
        if (ProgressHelper.isRecentCall(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_login_msg_clear_account) {
            et_phone.setText("");
            iv_login_msg_clear_account.setVisibility(View.GONE);
        } else if (id == R.id.btn_next) {

            // Without agreement the PrivacyLayout prompt is shown instead. onAuthorizeResult
            // continues with checkPhone if the user agrees there.
            if (isAgree) {
                checkPhone();
            } else {
                mPrivacyLayout.requestAuthorize(this);
            }
        }
    }

    private void openStep2(String mSessionId, String phone, String fromType) {
        // The mSessionId parameter carries sessionCookie. requestCode goes both into the extras
        // and into startActivityForResult.
        Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, LoginOrRegByMsgStep2Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("mSessionId", mSessionId);
        intent.putExtra("fromType", fromType);
        intent.putExtra("requestCode", this.requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("jys", "1:" + requestCode + ":::" + resultCode);
        // Both must match. Example: launched with no extra, so requestCode is 0; step 2 returns
        // (0, 2345), and this screen sets result 2345 and closes, passing the result one screen
        // further back.
        if (this.requestCode == requestCode && resultCode == 2345) {
            Log.e("jys", requestCode + ":::" + resultCode);
            setResult(2345);
            this.finish();
        }
    }

    @Override
    public void onAuthorizeResult(boolean isAgree) {
        // Agreeing through the prompt continues the check at once, so the user need not press Next
        // again.
        this.isAgree = isAgree;
        if (isAgree) {
            checkPhone();
        }
    }

    @Override
    public void onAgreeChanged(boolean isAgree) {
        // Toggling agreement only records the state; the check waits for the next Next click.
        this.isAgree = isAgree;
    }
}
